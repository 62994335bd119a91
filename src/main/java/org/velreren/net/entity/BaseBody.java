package org.velreren.net.entity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A body of bytes with a content type and the charset its text was encoded in.
 */
public abstract class BaseBody implements IBody {
    private String contentType;
    private String paramsEncoding = "UTF-8";

    protected BaseBody(String contentTypePrefix) {
        contentType = contentTypePrefix + paramsEncoding;
    }

    /** The bytes that go on the wire. */
    protected abstract byte[] getBytes();

    @Override
    public RequestBody create() {
        return RequestBody.create(MediaType.parse(contentType), getBytes());
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getParamsEncoding() {
        return paramsEncoding;
    }

    @Override
    public void setParamsEncoding(String paramsEncoding) {
        if (contentType != null && this.paramsEncoding != null && paramsEncoding != null
                && contentType.endsWith(this.paramsEncoding)) {
            contentType = contentType.substring(0, contentType.length() - this.paramsEncoding.length())
                    + paramsEncoding;
        }
        this.paramsEncoding = paramsEncoding;
    }

    protected byte[] encode(String text) {
        return text.getBytes(java.nio.charset.Charset.forName(paramsEncoding));
    }
}
