package com.velreren.qyapm.agent.android.model;

import org.json.JSONObject;

import java.util.Map;

/**
 * A report of free-form parameters sent to the url it names; with retry 1 a failed send is kept
 * for later.
 */
public class CommonModel extends ApmModel {
    private final JSONObject extraParams;
    private String url;
    private int retry;

    public CommonModel(Map<String, ?> params) {
        extraParams = params == null ? null : new JSONObject(params);
    }

    public JSONObject getExtraParams() {
        return extraParams;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }
}
