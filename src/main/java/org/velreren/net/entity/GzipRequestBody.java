package org.velreren.net.entity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Bytes sent gzip-compressed; the caller adds the Content-Encoding header.
 */
public class GzipRequestBody extends BaseBody {
    private final byte[] data;

    public GzipRequestBody(byte[] data, String contentTypePrefix, String encoding) {
        super(contentTypePrefix);
        this.data = data;
        setParamsEncoding(encoding);
        setContentType(contentTypePrefix + encoding);
    }

    @Override
    protected byte[] getBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
