/*
 * Turns collected frozen-frame statistics into a report and posts it to the FfcTrace host.
 * reportFrozenFrame checks the switches, logs the per-page stats and copies them into a
 * FreezeFrameStats model with the current pingback id and page name. buildFrozenFrameJson then
 * serializes the model into a one-element JSON array.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.model.FreezeFrameStats;
import com.velreren.qyapm.agent.android.monitor.FrozenFrameStats;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrozenFrameDeliver extends Deliver {
    private static Random random = new Random();

    protected static String buildFrozenFrameJson(FreezeFrameStats model) throws JSONException, UnsupportedEncodingException {
        JSONObject json = toJson(model);
        json.put("crpo", model.getCrpo());
        json.put("plg", model.getPlg());
        json.put("plgv", model.getPlgv());
        // Freeze count, total frame count, average freeze duration and total freeze duration, with
        // per-page details under "pages".
        json.put("ffc", model.getFreezeFrameCount());   //卡顿次数
        json.put("tfc", model.getTotalFrameCount());
        json.put("aff", model.getAverageFreezeDuration());  //平均卡顿时长
        json.put("fft", model.getFreezeDuration());      //卡顿时长
        json.put("pages", model.getDetails());

        JSONArray array = new JSONArray();
        array.put(json);
        return array.toString();
    }

    public static void reportFrozenFrame(FrozenFrameStats frozenFrameStats) {
        try {
            // Debug mode sends regardless. Otherwise init, the global enable and the monitor
            // switch must all be on; there is no sampling here.
            if (!QyApm.isDebugMode() &&
                    (!QyApm.isInitialized() ||
                            !QyApm.isEnabled() ||
                            !QyApm.isMonitorEnabled())) return;

            frozenFrameStats.logPageStats("frozen_frame_trace_deliver");

            FreezeFrameStats model = new FreezeFrameStats(frozenFrameStats);
            model.setPingbackId(QyApm.getPingbackId());
            model.setPageName(QyApm.getPageName());

            String json = buildFrozenFrameJson(model);
            final String url = QyApm.getScheme() + "://" + QyApm.getHost("FfcTrace") + "/v5/mbd/ffc";
            // Exceptions, including a null stats argument, are caught and the report is dropped.
            post(url, json);
        } catch (Exception ex) {

        }
    }
}
