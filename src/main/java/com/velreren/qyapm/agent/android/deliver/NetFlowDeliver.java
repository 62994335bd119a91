/*
 * Reports network traffic per URL for a time window to the NetFlow host. Window and common fields
 * travel in the query string from buildFlowParams. The body built by buildFlowEntriesJson holds
 * one JSON object per URL entry with its count and size.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.model.FlowModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetFlowDeliver extends Deliver {
    /**
     * An empty entries map gives "[]". Each map key is URL-encoded into urlre.
     */
    private static String buildFlowEntriesJson(FlowModel model) throws JSONException, UnsupportedEncodingException {
        JSONArray array = new JSONArray();

        for (Map.Entry<String, FlowModel.NetFlowEntry> entry : model.getEntries().entrySet()) {
            JSONObject json = new JSONObject();
            json.put("urlre", URLEncoder.encode(entry.getKey(), "UTF-8"));
            json.put("cnt", entry.getValue().getCount());
            json.put("sz", entry.getValue().getSize());
            array.put(json);
        }

        return array.toString();
    }

    private static String buildFlowParams(FlowModel model) throws UnsupportedEncodingException {
        // Appends to the StringBuilder from Deliver.toQueryString, so sttm and edtm come after the
        // common parameters.
        StringBuilder param_sb = toQueryString(model);
        param_sb.append("&sttm=").append(model.getStartTime()).append("&edtm=").append(model.getEndTime());
        return param_sb.toString();
    }

    public static void reportNetFlow(FlowModel model) {
        try {
            // The URL already ends with '?', so the parameter string is appended directly. Any
            // failure drops the report.
            String url = QyApm.getScheme() + "://" + QyApm.getHost("NetFlow") + "/v5/mbd/qos_flow?";
            String param = buildFlowParams(model);
            String forms = buildFlowEntriesJson(model);
            post(url + param, forms);
        } catch (Exception e) {

        }
    }
}
