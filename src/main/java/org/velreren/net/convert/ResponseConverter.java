package org.velreren.net.convert;

import java.io.IOException;

/**
 * A converter whose results count as success when they are not null.
 */
public abstract class ResponseConverter<T> implements IResponseConvert<T> {

    @Override
    public abstract T convert(byte[] data, String encoding) throws IOException;

    @Override
    public boolean isSuccessData(T result) {
        return result != null;
    }
}
