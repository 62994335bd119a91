package com.velreren.qyapm.agent.android.okhttp.api;

import com.velreren.qyapm.agent.android.model.HttpModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Where the network and business-trace data is collected: calls, traces, their summaries and the
 * traffic of each url, and whether rates and connections are measured.
 */
public interface CollectNetworkJobs {

    void collect(String key, HttpModel model);

    void collect(String url, JSONObject data);

    void collect(String url, JSONObject data, String tag);

    void collect(String url, JSONObject data, boolean isCheckSample);

    void collect(String key, String callId, String tag, JSONObject data);

    void collectBizTrace(HashMap<String, Object> bizTrace);

    void collectBizTrace(List<HashMap<String, Object>> bizTraces);

    void sumBizTrace(HashMap<String, Object> bizTrace);

    void sumBizTrace(List<HashMap<String, Object>> bizTraces);

    void flowCache(HttpUrl httpUrl, long size);

    boolean getRateSwitch();

    boolean getTCPSwitch();
}
