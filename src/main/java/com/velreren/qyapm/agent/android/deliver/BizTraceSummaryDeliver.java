/*
 * Converts a batch of business-trace summaries into one JSON element per summary, adding counters
 * and a derived average to Deliver's base fields. It posts the array to the BizTrace /qos path.
 * The callback only logs the status, so failed summaries are not saved for recovery.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryBatch;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;
import com.velreren.qyapm.agent.android.utils.HttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BizTraceSummaryDeliver extends Deliver {
    /**
     * Exceptions propagate to deliver, which prints them and posts nothing; a null or empty list
     * yields "[]".
     */
    protected static String buildJson(final List<BizTraceSummaryModel> summaries)
        throws JSONException, UnsupportedEncodingException, RuntimeException {
        JSONArray jsonArray = new JSONArray();
        if (summaries != null && summaries.size() > 0) {
            for (BizTraceSummaryModel model : summaries) {
                JSONObject jsonObject = Deliver.toJson(model);
                // rn holds the current clock in milliseconds at serialisation time, so elements
                // built in one call may differ slightly.
                jsonObject.put("rn", URLEncoder.encode(System.currentTimeMillis() + "", "UTF-8"));
                jsonObject.put("ct", "bizlinksum");
                jsonObject.put("t", URLEncoder.encode("11", "UTF-8"));
                // pu is overwritten with QyApm's app id, replacing the model's pu that toJson set.
                // model and osv repeat values toJson already stored under ua_model and os.
                jsonObject.put("pu", URLEncoder.encode(QyApm.getAppId(), "UTF-8"));
                jsonObject.put("iqid", URLEncoder.encode(QyApm.getProductId(), "UTF-8"));
                jsonObject.put("model", URLEncoder.encode(model.getUaModel(), "UTF-8"));
                jsonObject.put("ntwk", model.getNetWork());
                jsonObject.put("osv", URLEncoder.encode(model.getOs(), "UTF-8"));
                jsonObject.put("bizid", model.getBizId());
                jsonObject.put("ttct", model.getTotalCount());
                jsonObject.put("susct", model.getSuccessCount());
                jsonObject.put("failct", model.getFailCount());
                jsonObject.put("ttsumtv", model.getTotalTime());
                // avgtv is the total time divided by the total count; for example, 900 over 3
                // gives 300.
                jsonObject.put("avgtv", model.getTotalTime() / model.getTotalCount());
                jsonObject.put("maxtv", model.getMaxTime());
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray.toString();
    }

    public static void deliver(final BizTraceSummaryBatch summaryBatch) {
        try {
            // Only a null batch or a null summary list skips the post.
            if (summaryBatch == null || summaryBatch.getSummaries() == null) {
                return;
            }
            String jsonStr = buildJson(summaryBatch.getSummaries());
            ApmLog.logTrace("BizTraceSumDeliver, request : " + jsonStr);

            final String url = QyApm.getScheme() + "://" + QyApm.getHost("BizTrace") + "/qos";
            Deliver.postWithCallback(url, jsonStr, new HttpClient.iHttpCallBack() {
                @Override
                public void callback(int i) {
                    ApmLog.logTrace("BizTraceSumDeliver, request response code : " + i);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
