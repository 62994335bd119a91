package org.velreren.net.convert;

import java.io.IOException;

/**
 * A converter that works on the body as text: Request decodes the body with the request's
 * encoding and calls fetchData instead of convert.
 */
public abstract class BaseResponseConvert<T> extends ResponseConverter<T> {

    public abstract T fetchData(String content, String encoding) throws IOException;

    @Override
    public T convert(byte[] data, String encoding) throws IOException {
        return fetchData(new String(data, encoding), encoding);
    }
}
