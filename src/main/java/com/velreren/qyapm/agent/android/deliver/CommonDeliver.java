/*
 * Serialises a CommonModel into a one-element JSON array and posts it to the URL the model
 * carries. When the post fails and the model asked for retry, the payload is saved for later
 * recovery. buildJson supplies the body, deliver posts with a status callback, and recover
 * re-posts a saved payload synchronously when diagnostics are on.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.model.CommonModel;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;
import com.velreren.qyapm.agent.android.utils.HttpClient;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonDeliver extends Deliver {
    /**
     * Any exception, such as one from a null model, is logged and yields "[]", because the object
     * is added to the array only at the end.
     */
    protected static String buildJson(final CommonModel commonModel) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = Deliver.toJson(commonModel);
            jsonObject.put("crpo", commonModel.getCrpo());
            jsonObject.put("plg", commonModel.getPlg());
            jsonObject.put("plgv", commonModel.getPlgv());
            if (commonModel.getExtraParams() != null) {
                JSONObject extraObject = commonModel.getExtraParams();

                Iterator iterator = extraObject.keys();
                String key;
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    // Every extra value is read as a string and URL-encoded, and an extra key
                    // matching a base field such as crpo replaces it.
                    jsonObject.put(key, URLEncoder.encode(extraObject.getString(key), "UTF-8"));
                }
            }

            jsonArray.put(jsonObject);
        } catch (Exception e) {
            ApmLog.logFine("CommonDeliver, request buildJsonHttp exception !!!");
            e.printStackTrace();
        }

        return jsonArray.toString();
    }

    public static void deliver(final CommonModel commonModel) {
        try {
            final String json = buildJson(commonModel);
            // Without a URL nothing is posted, since the destination comes only from the model.
            if (commonModel == null || commonModel.getUrl() == null) {
                ApmLog.logFine("CommonDeliver, url is null!");
                return;
            }
            final int retry = commonModel.getRetry();
            final String url = commonModel.getUrl();

            ApmLog.logFine("CommonDeliver, url : " + url);
            ApmLog.logFine("CommonDeliver, request : " + json);

            Deliver.postWithCallback(url, json, new HttpClient.iHttpCallBack() {
                @Override
                public void callback(int i) {
                    ApmLog.logTrace("CommonDeliver, request response code : " + i);

                    // Failures are saved only when retry is exactly 1. The key puts the
                    // destination URL before a UUID and the "_commonDeliver" suffix.
                    if ((i < 200 || i > 299) && retry == 1) {
                        String key = url + "_" + UUID.randomUUID().toString() + "_commonDeliver";
                        NetRecoveryStorage.getInstance().saveRecord(key, json);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the given string to url synchronously, and only when diagnostics are enabled; null or
     * empty strings are ignored.
     */
    public void recover(String url, String requestId) {
        if (requestId != null && !requestId.equals("")) {
            try {
                if (QyApm.isDiagEnabled()) {
                    ApmLog.logTrace("CommonDeliver, recovery " + url + requestId);
                    Deliver.postSync(url, requestId);
                } else {
                    ApmLog.logTrace("CommonDeliver, " + QyApm.getHost("BizTrace") + "/qos recovery " + "switch false");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
