/*
 * Turns a batch of business-trace models into a JSON array and posts it to the BizTrace host's
 * /qos path. When the response is not 2xx, the callback stores the payload in NetRecoveryStorage
 * under a random key. buildJson feeds deliver, and recover later re-sends a stored payload
 * synchronously if diagnostics are enabled. Each array element starts from Deliver.toJson's shared
 * base fields and is extended with the model's extra object.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.model.BizTraceBatchModel;
import com.velreren.qyapm.agent.android.model.BizTraceModel;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;
import com.velreren.qyapm.agent.android.utils.HttpClient;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizTraceDeliver extends Deliver {
    /**
     * A null, missing or empty batch gives "[]". An exception part-way through keeps the elements
     * already added and returns them.
     */
    protected static String buildJson(final BizTraceBatchModel batchModel) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (batchModel == null || batchModel.getModels() == null || batchModel.getModels().size() <= 0)
                return jsonArray.toString();

            for (BizTraceModel model : batchModel.getModels()) {
                JSONObject jsonObject = Deliver.toJson(model);
                JSONObject jsonObject1 = model.getExtraObject();
                // add extra params; models without them are skipped
                if (jsonObject1 != null) {
                    Iterator iterator = jsonObject1.keys();
                    // ct and t are set before the extras are copied, so an extra key named ct or t
                    // overrides them.
                    jsonObject.put("ct", "bizlink");
                    jsonObject.put("t", 11);
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        Object value = jsonObject1.get(key);
                        if (value == null) {
                            continue;
                        }

                        switch(key){
                            case "query": // to url encode with 1024 limit
                            case "tberrmsg": // to url encode with 1024 limit
                            case "errmsg": // to url encode with 1024 limit
                                String str = String.valueOf(value);
                                // Truncation counts characters before encoding, so a
                                // 1500-character message keeps its first 1024, and the encoded
                                // value can be longer than 1024.
                                if(str.length() > 1024){
                                    str = str.substring(0, 1024);
                                }
                                jsonObject.put(key, URLEncoder.encode(str, "UTF-8"));
                                break;
                            case "tbiztp": // to url encode
                                str = String.valueOf(value);
                                jsonObject.put(key, URLEncoder.encode(str, "UTF-8"));
                                break;
                            default:
                                jsonObject.put(key, value);
                                break;
                        }
                    }

                    // add empty query for successful requests
                    long berrno = 0;
                    // berrno and code are read back from the merged object, so they can come from
                    // the extras or the base fields. A read failure is printed and leaves the
                    // defaults of 0 and an empty string.
                    try {
                        if(jsonObject.has("berrno")){
                            berrno = jsonObject.getLong("berrno");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    String code = "";
                    try {
                        if(jsonObject.has("code")){
                            code = jsonObject.getString("code");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Only code "200" with berrno 0 blanks query, replacing any encoded query
                    // copied above; for example, code "500" keeps it.
                    if(code.equals("200") && berrno == 0){
                        jsonObject.put("query", "");
                    }
                    ApmLog.logTrace("BizTraceDeliver, add json : " + jsonObject.toString());

                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception e) {
            ApmLog.logTrace("BizTraceDeliver, request buildJsonHttp exception !!!");
            e.printStackTrace();
        }

        return jsonArray.toString();
    }

    /**
     * The URL is rebuilt on each call from QyApm's scheme and BizTrace host, and an empty batch
     * still posts "[]".
     */
    public static void deliver(final BizTraceBatchModel bizTraceBatchModel) {
        try {
            final String json = buildJson(bizTraceBatchModel);
            if (json == null)
                return;
            ApmLog.logTrace("BizTraceDeliver, request : " + json);

            final String url = QyApm.getScheme() + "://" + QyApm.getHost("BizTrace") + "/qos";
            Deliver.postWithCallback(url, json, new HttpClient.iHttpCallBack() {
                @Override
                public void callback(int i) {
                    ApmLog.logTrace("BizTraceDeliver, request response code : " + i);

                    // Any status outside 200 to 299, such as 404 or 503, saves the exact posted
                    // JSON under a UUID key ending in "_biztrace".
                    if (i < 200 || i > 299) {
                        String key = UUID.randomUUID().toString() + "_biztrace";
                        NetRecoveryStorage.getInstance().saveRecord(key, json);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent for a null or empty argument. Otherwise the argument itself is posted as the
     * msg body, and postSync swallows its own exceptions.
     */
    public void recover(String requestId) {
        if (requestId != null && !requestId.equals("")) {
            try {
                if (QyApm.isDiagEnabled()) {
                    ApmLog.logTrace("BizTraceDeliver, recovery " + QyApm.getHost("BizTrace") + "/qos" + " " + requestId);
                    Deliver.postSync(QyApm.getScheme() + "://" + QyApm.getHost("BizTrace") + "/qos", requestId);
                } else {
                    ApmLog.logTrace("BizTraceDeliver, " + QyApm.getHost("BizTrace") + "/qos recovery " + "switch false");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
