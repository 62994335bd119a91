/*
 * Shared base for the deliverers: four posting helpers and two serialisers. Each helper wraps the
 * payload as a msg form field and hands it to the HttpClient singleton. The serialisers turn the
 * common ApmModel fields into a JSON object or a query string. Subclasses call toJson to start
 * each report element and one of the post helpers to send it. The helpers differ in logging, in
 * whether HttpClient's send or post is used, and in whether a status callback is passed.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.model.ApmModel;
import com.velreren.qyapm.agent.android.utils.HttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Deliver {

    /**
     * The data is appended after "msg=" with no further encoding here; callers pass JSON text
     * whose string fields they URL-encoded one by one.
     */
    protected static void post(final String url, final String data) {
        try {
            Logger2.log("[Deliver]: send reporter: " + url + " : " + data);

            ApmLog.logWarning("Deliver.DoPost()");
            HttpClient.getInstance().post(url, "msg=" + data, null);
        } catch (Exception e) {
            e.printStackTrace();

            ApmLog.logWarning("Deliver.DoPost() exception:" + e.getMessage());
        }
    }

    /**
     * Same request as post, but with no logging, and any exception is dropped.
     */
    protected static void postSilently(final String url, final String data) {
        try {
            HttpClient.getInstance().post(url, "msg=" + data, null);
        } catch (Exception ex) {

        }
    }

    /**
     * Uses HttpClient.send with an explicit POST instead of post. The recover methods call this
     * helper, and exceptions are dropped without a stack trace.
     */
    protected static void postSync(final String url, final String data) {
        try {
            Logger2.log("[Deliver]: send reporter: " + url + " : " + data);

            ApmLog.logWarning("Deliver.DoPostSync()");
            HttpClient.getInstance().send(url, "POST", "msg=" + data, null);
        } catch (Exception e) {
        }
    }

    /**
     * The callback receives the HTTP status code. If the call itself throws, the exception is
     * logged and this method never invokes the callback.
     */
    protected static void postWithCallback(final String url, final String data, final HttpClient.iHttpCallBack callback) {
        try {
            Logger2.log("[Deliver]: send reporter: " + url + " : " + data);

            ApmLog.logWarning("Deliver.DoPost()");
            HttpClient.getInstance().postWithCallback(url, "msg=" + data, null, callback);
        } catch (Exception e) {
            e.printStackTrace();

            ApmLog.logWarning("Deliver.DoPost() exception:" + e.getMessage());
        }
    }

    /**
     * Only os, brand and ua_model are URL-encoded; the other fields are put as their getters
     * return them.
     */
    protected static JSONObject toJson(ApmModel model)
        throws JSONException, UnsupportedEncodingException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("p1", model.getP1());
        jsonObject.put("appid", model.getAppId());
        jsonObject.put("u", model.getUid());
        jsonObject.put("qyidv2", model.getQyidv2());
        jsonObject.put("pu", model.getPu());
        jsonObject.put("os", URLEncoder.encode(model.getOs(), "UTF-8"));
        jsonObject.put("v", model.getVersion());
        jsonObject.put("pchv", model.getPchv());
        jsonObject.put("arch", model.getArch());
        jsonObject.put("mkey", model.getMkey());
        jsonObject.put("net_work", model.getNetWork());
        jsonObject.put("brand", URLEncoder.encode(model.getBrand(), "UTF-8"));
        jsonObject.put("ua_model", URLEncoder.encode(model.getUaModel(), "UTF-8"));
        jsonObject.put("ohos", model.getOhos()); // 是否 ohos 系统
        // Each optional field is added only when its string is non-empty, so the key is absent
        // rather than blank.
        if (!model.getCpu().isEmpty()) {
            jsonObject.put("cpu", model.getCpu());
        }

        if (!model.getTotalMem().isEmpty()) {
            jsonObject.put("tmem", model.getTotalMem());
        }

        if (!model.getTotalMemHeap().isEmpty()) {
            jsonObject.put("tmemh", model.getTotalMemHeap());
        }
        if (!model.getGrayKey().isEmpty()) {
            jsonObject.put("graykey", model.getGrayKey());
        }

        if (!model.getBuildVersion().isEmpty()) {
            jsonObject.put("bv", model.getBuildVersion());
        }

        return jsonObject;
    }

    /**
     * Builds a subset of the base fields as a query string with no trailing separator. arch, ohos
     * and the optional fields are left out, and callers can append more parameters to the returned
     * builder.
     */
    protected static StringBuilder toQueryString(ApmModel model) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append("p1=").append(model.getP1()).append("&appid=").append(model.getAppId())
            .append("&u=").append(model.getUid()).append("&qyidv2=").append(model.getQyidv2())
            .append("&pu=").append(model.getPu())
            .append("&os=").append(URLEncoder.encode(model.getOs(), "UTF-8"))
            .append("&v=").append(model.getVersion())
            .append("&pchv=").append(model.getPchv())
            .append("&mkey=").append(model.getMkey())
            .append("&net_work=").append(model.getNetWork())
            .append("&brand=").append(URLEncoder.encode(model.getBrand(), "UTF-8"))
            .append("&ua_model=").append(URLEncoder.encode(model.getUaModel(), "UTF-8"));

        return builder;
    }

}
