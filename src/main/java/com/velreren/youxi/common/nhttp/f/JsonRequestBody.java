/*
 * An OkHttp request body that carries a JSON string, tags it as UTF-8 JSON and writes it out as
 * UTF-8 bytes. It keeps the raw string so that interceptors can read it back through getContent.
 */
package com.velreren.youxi.common.nhttp.f;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;

public class JsonRequestBody extends RequestBody {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final Charset UTF_8_CHARSET = Util.UTF_8;

    private String content;

    public JsonRequestBody(@NonNull String content) {
        this.content = content;
    }

    /**
     * Returns the base RequestBody type, so callers must cast to reach getContent.
     */
    public static RequestBody create(@NonNull String content) {
        return new JsonRequestBody(content);
    }

    public String getContent() {
        return content;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return JSON_MEDIA_TYPE;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // The string is encoded afresh on each write, so writing the body twice sends the same
        // bytes.
        byte[] byteArray = content.getBytes(UTF_8_CHARSET);
        Objects.requireNonNull(byteArray, "content == null");
        Util.checkOffsetAndCount(byteArray.length, 0, (long) byteArray.length);
        sink.write(byteArray, 0, byteArray.length);
    }
}
