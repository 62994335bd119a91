/*
 * Serializes batches of captured HTTP request records and posts them, saving failed uploads for
 * later resend. buildHttpJson makes one JSON object per HttpModel, trims and encodes long text and
 * merges any extra JSON. It also clears the query on clean successes. reportHttp picks the
 * endpoint and format from QyApm.getFatalCount() and posts asynchronously. Non-2xx results are
 * stored in NetRecoveryStorage, and recoverHttp posts a stored payload synchronously when
 * diagnostics are enabled.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.model.HttpModelList;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;
import com.velreren.qyapm.agent.android.utils.GzipUtils;
import com.velreren.qyapm.agent.android.utils.HttpClient;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDeliver extends Deliver {
    /**
     * Character limit for query and errmsg, applied before URL-encoding, so the encoded value can
     * be longer than 1024.
     */
    private static final int maxFieldLength = 1024;
    private static final String intlEvtPath = "://msg-intl.apm.example/evt";
    /**
     * Built once, when the class loads, from the "Http" host.
     */
    private static final String httpUrlSuffix = "://" + QyApm.getHost("Http") + "/v5/mbd/qos_http";

    /**
     * Returns "[]" for a null or empty list. An exception partway through stops the loop, but the
     * objects already added are still returned.
     */
    protected static String buildHttpJson(HttpModelList httpModels) {
        JSONArray array = new JSONArray();

        try {
            if (httpModels.getHttpModels() == null || httpModels.getHttpModels().size() <= 0) {
                return array.toString();
            }

            for (HttpModel model : httpModels.getHttpModels()) {
                JSONObject json = toJson(model);
                json.put("crpo", model.getCrpo());
                json.put("plg", model.getPlg());
                json.put("plgv", model.getPlgv());
                json.put("proto", model.getProto());
                json.put("protov", model.getProtoVersion());
                json.put("host", model.getHost());
                json.put("port", model.getPort());
                json.put("path", model.getPath());

                if (model.getQuery() != null) {
                    // A 3000-character query keeps its first 1024 characters and is then encoded.
                    if (model.getQuery().length() > maxFieldLength) {
                        json.put("query", URLEncoder.encode(model.getQuery().substring(0, maxFieldLength), "UTF-8"));
                    } else {
                        json.put("query", URLEncoder.encode(model.getQuery(), "UTF-8"));
                    }
                }

                // errno is sent as a string, while http_code is put as the model returns it.
                json.put("errno", Integer.toString(model.getErrno()));

                if (model.getErrmsg() != null) {
                    if (model.getErrmsg().length() > maxFieldLength) {
                        json.put("errmsg", URLEncoder.encode(model.getErrmsg().substring(0, maxFieldLength), "UTF-8"));
                    } else {
                        json.put("errmsg", URLEncoder.encode(model.getErrmsg(), "UTF-8"));
                    }
                }

                json.put("server_ip", model.getServerIp());
                json.put("method", model.getMethod());
                json.put("comp", model.getComp());
                json.put("queue_tm", model.getQueueTime());
                json.put("dns_tm", model.getDnsTime());
                json.put("tcpconn_tm", model.getTcpConnTime());
                json.put("ssl_tm", model.getSslTime());
                json.put("req_tm", model.getReqTime());
                json.put("wait_tm", model.getWaitTime());
                json.put("resp_tm", model.getRespTime());
                json.put("conn", model.getConn());
                json.put("http_code", model.getHttpCode());
                json.put("req_len", model.getReqLen());
                json.put("resp_len", model.getRespLen());
                json.put("start_tp", model.getStartTp());
                json.put("total_tm", model.getTotalTime());
                json.put("fixed_sr", model.getFixedSr());
                if (model.getAppTt() != null)
                    json.put("apptt", model.getAppTt());

                // extra json 合并到主json，重复的key会覆盖已有字段
                if (model.getExtraJson() != null && !model.getExtraJson().equals("")) {
                    try {
                        JSONObject extraJson = new JSONObject(model.getExtraJson());
                        Iterator<String> keysIterator = extraJson.keys();
                        while (keysIterator.hasNext()) {
                            String key = keysIterator.next();
                            json.put(key, extraJson.get(key));
                        }
                    } catch (JSONException e) {
                        ApmLog.logError("HttpDeliver parse extra json error : " + e.toString());
                    }
                }

                // -1 means berrno is absent, so the query is cleared only when berrno exists and
                // equals 0, errno is 0 and the HTTP code is "200". For example, errno 0, code
                // "200" and berrno 0 gives an empty query; a missing berrno keeps it.
                long fatalerrno = -1;
                try {
                    if (json.has("berrno")) {
                        fatalerrno = json.getLong("berrno");
                    }

                    if (model.getErrno() == 0 &&
                            model.getHttpCode() != null && model.getHttpCode().equals("200") &&
                            fatalerrno == 0) {
                        json.put("query", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The same fatal-count check that picks the endpoint in reportHttp also tags each
                // record with t "11" and ct "http_intl".
                if (QyApm.getFatalCount() == 1) {
                    json.put("t", "11");
                    json.put("ct", "http_intl");
                }

                if (ApmLog.isEnabled())
                    ApmLog.logError("HttpDeliver, add http json to arrary  : " + json.toString()
                    );

                array.put(json);
            }
        } catch (Exception ex) {
            ApmLog.logError("HttpDeliver, buildJsonHttp exception !!!");
            ex.printStackTrace();
        }

        return array.toString();
    }

    public static void reportHttp(HttpModelList httpModels) {
        try {
            String realSuffix = httpUrlSuffix;
            String postString = "";
            // With a fatal count of 1, the plain JSON goes to the fixed event path. Otherwise the
            // JSON is gzip-compressed and wrapped in begin and end tags, and a null compression
            // result sends nothing.
            if (QyApm.getFatalCount() == 1) {
                realSuffix = intlEvtPath;
                postString = buildHttpJson(httpModels);
            } else {
                String gzipUtil = GzipUtils.compress(buildHttpJson(httpModels), "UTF-8");
                if (gzipUtil == null) {
                    return;
                }
                postString = "---HTTP-BEGIN-TAG---" + gzipUtil + "---HTTP-END-TAG---";
            }

            ApmLog.logError("HttpDeliver," + realSuffix + " : " + postString);
            // Captured as final so the async callback can store exactly the body that was sent.
            final String payload = postString;
            String url = QyApm.getScheme() + realSuffix;
            postWithCallback(url, postString, new HttpClient.iHttpCallBack() {
                @Override
                public void callback(int retCode) {
                    // Codes 200 to 299 are only logged. Any other code saves the payload under a
                    // random UUID key ending in "_httpDeliver".
                    if (retCode >= 200 && retCode <= 299) {
                        ApmLog.logError("HttpDeliver, request response code : " + retCode);
                    } else {
                        ApmLog.logError("HttpDeliver, request response code : " + retCode);
                        String realKey = UUID.randomUUID().toString() + "_httpDeliver";
                        NetRecoveryStorage.getInstance().saveRecord(realKey, payload);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null or empty payload. Otherwise it uses the same endpoint choice as
     * reportHttp, wraps the payload in the begin and end tags and blocks on postSync. It posts
     * only when the diagnostics switch is on; otherwise it just logs.
     */
    public void recoverHttp(String payload) {
        if (payload == null || payload.equals("")) {
            return;
        }

        String realSuffix = httpUrlSuffix;
        if (QyApm.getFatalCount() == 1) {
            realSuffix = intlEvtPath;
        }

        try {
            if (QyApm.isDiagEnabled()) {
                ApmLog.logError("HttpDeliver, recovery  " + realSuffix + payload);
                postSync(QyApm.getScheme() + realSuffix, "---HTTP-BEGIN-TAG---" + payload + "---HTTP-END-TAG---");
            } else {
                ApmLog.logError("HttpDeliver, recovery " + realSuffix + " recovery switch false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
