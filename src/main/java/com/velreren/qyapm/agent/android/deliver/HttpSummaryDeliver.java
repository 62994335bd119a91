/*
 * Sends an aggregated summary of network requests to the BizTrace host's qos path.
 * buildSummaryJson adds device, app and timing fields to the model's base JSON and returns a
 * one-element array. reportHttpSummary posts it with no enable or sampling check.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.model.HttpSummaryModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpSummaryDeliver extends Deliver {
    protected static String buildSummaryJson(HttpSummaryModel model) throws JSONException, UnsupportedEncodingException {
        JSONArray array = new JSONArray();
        JSONObject json = toJson(model);
        // rn is the current time in milliseconds, taken at build time, not from the model.
        json.put("rn", URLEncoder.encode(System.currentTimeMillis() + "", "UTF-8"));
        json.put("stime", URLEncoder.encode(model.getStartTime(), "UTF-8"));
        // ct is written raw while t is URL-encoded; "11" has no characters to encode, so both
        // arrive unchanged.
        json.put("ct", "reqnwk");
        json.put("t", URLEncoder.encode("11", "UTF-8"));
        json.put("pu", URLEncoder.encode(QyApm.getAppId(), "UTF-8"));
        json.put("iqid", URLEncoder.encode(QyApm.getProductId(), "UTF-8"));
        json.put("model", URLEncoder.encode(model.getModel(), "UTF-8"));
        json.put("ntwk", model.getNetwork());
        json.put("osv", URLEncoder.encode(model.getOsVersion(), "UTF-8"));

        // The record takes one of two shapes. With a host IP, only host_ip is added. Without it,
        // the request, error and timeout counts are added, along with the host and path for errors
        // and timeouts. Counts are encoded as strings; hosts and paths are put unencoded.
        if (model.getHostIp() != null) {
            json.put("host_ip", model.getHostIp());
        } else {
            json.put("req_t", URLEncoder.encode(model.getReqTime() + "", "UTF-8"));
            json.put("req_er_t", URLEncoder.encode(model.getReqErrTime() + "", "UTF-8"));
            json.put("req_ot_t", URLEncoder.encode(model.getReqOtTime() + "", "UTF-8"));
            json.put("c_e_t_t3", URLEncoder.encode(model.getConnErrTime() + "", "UTF-8"));
            json.put("er_host3", model.getErrHost());
            json.put("er_path3", model.getErrPath());
            json.put("c_o_t_t3", URLEncoder.encode(model.getConnOtTime() + "", "UTF-8"));
            json.put("ot_host3", model.getOtHost());
            json.put("ot_path3", model.getOtPath());
        }

        json.put("type_su", model.getTypeSu());

        array.put(json);

        return array.toString();
    }

    public static void reportHttpSummary(HttpSummaryModel model) {
        try {
            // A null text field such as the start time makes URLEncoder throw. It is caught and
            // printed, and nothing is posted.
            String json = buildSummaryJson(model);
            final String url = QyApm.getScheme() + "://" + QyApm.getHost("BizTrace") + "/qos";
            post(url, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
