package com.valrovia.addon.sdk.cloud.upload.http.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's parameters, sent in its query, and the bytes it posts, if any.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();
    private byte[] body;

    public RequestParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public byte[] getBody() {
        return body;
    }

    public RequestParams setBody(byte[] body) {
        this.body = body;
        return this;
    }
}
