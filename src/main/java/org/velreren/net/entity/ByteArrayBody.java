package org.velreren.net.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form parameters, URL-encoded in the body's charset when the body is sent.
 */
public class ByteArrayBody extends BaseBody {
    private final Map<String, String> params;

    public ByteArrayBody(Map<String, String> params) {
        super("application/x-www-form-urlencoded; charset=");
        this.params = params;
    }

    /** The encoded form, e.g. {a=1, b=x y} gives "a=1&b=x+y". */
    public byte[] getContent() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), getParamsEncoding())).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), getParamsEncoding()));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Encoding not supported: " + getParamsEncoding(), e);
        }
        return encode(sb.toString());
    }

    @Override
    protected byte[] getBytes() {
        return getContent();
    }
}
