/*
 * Collects request parameters in two parallel forms, an OkHttp form body and a key-to-value map
 * that UrlUtils and the JSON body builder read; every adder funnels through addParam so both stay
 * in step.
 */
package com.velreren.youxi.common.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class RequestParams2 {
    private FormBody.Builder formBuilder;
    private StringBuilder debugLog = new StringBuilder();
    private Map<String, Object> params = null;

    public RequestParams2() {
        formBuilder = new FormBody.Builder();
        params = new HashMap<String, Object>();
    }

    public FormBody.Builder add(String key, String value) {
        return addParam(key, value);
    }

    public FormBody build() {
        return formBuilder.build();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public FormBody.Builder addInt(String key, int value) {
        return addString(key, value + "");
    }

    public FormBody.Builder addString(String key, final String value) {
        return addParam(key, value);
    }

    private FormBody.Builder addParam(final String key, final String value) {
        // Null or empty keys and values are silently dropped, and a key already present keeps its
        // first value, so add("a","1") then add("a","2") leaves a=1.
        if (key == null || value == null || key.length() < 1
                || value.length() < 1) {
            return formBuilder;
        }
        if (params.containsKey(key)) {
            return formBuilder;
        }
        formBuilder.add(key, value);
        debugLog.append(key).append(" ").append(value).append(" ");

        params.put(key, value);
        return formBuilder;
    }
}
