/*
 * Sends the result of a remote debug command to the RemoteDbg host. reportOldDebug wraps the
 * operation id, error number, error message and response in a CommandResponse with pingback and
 * page fallbacks. buildOldDebugJson serializes it into a one-element JSON array, and the array is
 * posted.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.model.CommandResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldDebugDeliver extends Deliver {
    protected static String buildOldDebugJson(CommandResponse model) throws JSONException, UnsupportedEncodingException {
        JSONObject json = toJson(model);
        json.put("crpo", model.getCrpo());
        json.put("plg", model.getPlg());
        json.put("plgv", model.getPlgv());
        // Unlike the other text here, errmsg and resp are put without URL-encoding, and apptt is
        // fixed at 1.
        json.put("apptt", 1);
        json.put("opid", model.getOpid());
        json.put("errno", model.getErrno());
        json.put("errmsg", model.getErrmsg());
        json.put("resp", model.getResp());

        JSONArray array = new JSONArray();
        array.put(json);
        return array.toString();
    }

    /**
     * There is no enable or sampling check. Null pingbackId or pageName fall back to the global
     * values, and exceptions drop the report.
     */
    public static void reportOldDebug(String opid, String errno, String errmsg, String resp, String pingbackId, String pageName) {
        try {
            Logger2.logInfo(String.format("[OLDebug_trace_deliver]: send opid: %s ,errno: %s ,errmsg: %s ,resp: %s", opid, errno, errmsg, resp));
            CommandResponse model = new CommandResponse(opid, errno, errmsg, resp);
            model.setPingbackId(pingbackId != null ? pingbackId : QyApm.getPingbackId());
            model.setPageName(pageName != null ? pageName : QyApm.getPageName());

            String json = buildOldDebugJson(model);
            String url = QyApm.getScheme() + "://" + QyApm.getHost("RemoteDbg") + "/v5/mbd/qos_dbg";
            post(url, json);
        } catch (Exception e) {

        }
    }
}
