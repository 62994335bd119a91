package org.velreren.net.form;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.velreren.net.entity.IBody;

/**
 * A multipart/form-data body of files, byte arrays and text fields.
 */
public class MultipartBody implements IBody {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private final okhttp3.MultipartBody.Builder parts;
    private String paramsEncoding = "UTF-8";

    private MultipartBody(okhttp3.MultipartBody.Builder parts) {
        this.parts = parts;
    }

    @Override
    public RequestBody create() {
        return parts.build();
    }

    @Override
    public String getContentType() {
        return okhttp3.MultipartBody.FORM.toString();
    }

    /** The boundary decides the content type, so it cannot be changed. */
    @Override
    public void setContentType(String contentType) {
    }

    @Override
    public String getParamsEncoding() {
        return paramsEncoding;
    }

    @Override
    public void setParamsEncoding(String paramsEncoding) {
        this.paramsEncoding = paramsEncoding;
    }

    public static class Builder {
        private final okhttp3.MultipartBody.Builder parts =
                new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);

        public Builder addFile(String key, String fileName, File file) {
            parts.addFormDataPart(key, fileName, RequestBody.create(OCTET_STREAM, file));
            return this;
        }

        public Builder addBytes(String key, String fileName, byte[] bytes) {
            parts.addFormDataPart(key, fileName, RequestBody.create(OCTET_STREAM, bytes));
            return this;
        }

        public Builder addParam(String key, String value) {
            parts.addFormDataPart(key, value);
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(parts);
        }
    }
}
