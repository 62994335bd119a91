/*
 * Reports frame-rate samples for a scene to the FpsTrace host. reportFps applies the enable
 * switches and a random sample. It splits the scene string into type and name, fills an FpsModel
 * with page data, serializes it through buildFpsJson into a one-element JSON array and posts it.
 * Any exception drops the sample silently.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.model.FpsModel;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FpsDeliver extends Deliver {
    /**
     * Shared across calls and used only for the post sampling check.
     */
    private static Random random = new Random();

    protected static String buildFpsJson(FpsModel model) throws JSONException, UnsupportedEncodingException {
        JSONObject json = toJson(model);
        json.put("crpo", model.getCrpo());
        json.put("plg", model.getPlg());
        json.put("plgv", model.getPlgv());
        // apptt is always written as the constant 1.
        json.put("apptt", 1);
        json.put("stype", model.getStype());
        json.put("scene", model.getScene());
        json.put("ftime", model.getFrameTime());
        json.put("fnum", model.getFrameNum());
        json.put("skfnum", model.getSkipFrameNum());

        JSONArray array = new JSONArray();
        array.put(json);
        return array.toString();
    }

    public static void reportFps(String scene, long frameTime, long frameNum, long skipFrameNum, int fps, String pingbackId, String pageName) {
        try {
            // Outside debug mode, a sample is sent only when random.nextInt(denominator) is below
            // the numerator. For example, numerator 1 and denominator 10 draw 0 to 9, and only 0
            // passes, so about one in ten is sent. A numerator of 0 returns before nextInt is
            // reached. A denominator of 0 or less makes nextInt throw, and the catch drops the
            // sample.
            if(!QyApm.isDebugMode() &&
                    (!QyApm.isInitialized() ||
                            !QyApm.isEnabled() ||
                            !QyApm.isFsTraceEnabled() ||
                            QyApm.getPostSampleNumerator() == 0 ||
                            random.nextInt(QyApm.getPostSampleDenominator()) >= QyApm.getPostSampleNumerator())
                    ) return;

            String stype = "fps";
            String sc = scene;
            // The scene is split at the first '#'. "list#home" gives stype "list" and scene
            // "home". Without a '#', stype stays "fps" and the whole string is the scene. A null
            // scene throws here and is dropped.
            int pos = scene.indexOf("#");
            if (pos >= 0) {
                stype = scene.substring(0, pos);
                sc = scene.substring(pos + 1);
            }
            // The skip ratio is guarded so that frameNum 0 logs 0 instead of dividing by zero.
            Logger2.logInfo(String.format("[fps_trace_deliver]: send %s(%s): %d fps (%d/%d), %f skip(%d)", stype, sc, fps, frameNum, frameTime, frameNum > 0 ? ((double) skipFrameNum / (double) frameNum) : 0, skipFrameNum));

            FpsModel model = new FpsModel(stype, sc, frameTime, frameNum, skipFrameNum);
            // An explicit pingback id or page name wins; null falls back to the current global
            // value.
            model.setPingbackId(pingbackId != null ? pingbackId : QyApm.getPingbackId());
            model.setPageName(pageName != null ? pageName : QyApm.getPageName());

            String json = buildFpsJson(model);
            final String url = QyApm.getScheme() + "://" + QyApm.getHost("FpsTrace") + "/v5/mbd/viewfps";
            post(url, json);
        } catch (Exception ex) {

        }
    }
}
