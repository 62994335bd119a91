/*
 * Builds page-start timing records as a one-element JSON array and posts it to the qos_pagestart
 * path on the host QyApm gives for PageStart. The three report methods share one gate: debug mode
 * always sends, and otherwise the agent must be initialized, enabled and have UI tracing on, and a
 * random draw must fall under the UI sample ratio. reportPageStart builds its body through
 * buildPayload from a TimedEvent, while the other two fill the fields inline with pagetype set to
 * 1 or 2. Any exception from JSON, URL parsing or posting is swallowed, so the report is simply
 * dropped.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.model.ApmModel;
import com.velreren.qyapm.agent.android.model.TimedEvent;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageStartReporter extends Deliver {
    /**
     * One generator shared by all report calls for the sampling draw; java.util.Random is
     * thread-safe, so concurrent reports can use it.
     */
    private static Random random = new Random();

    /**
     * Starts from the common fields Deliver.toJson produces, then adds the page fields: total_tm
     * takes the event timestamp, pagetype the event duration, start_tp is fixed at 0, and pageinfo
     * is written only when the message is non-empty. The record is wrapped in a JSONArray, so the
     * body is always a list of one.
     */
    protected static String buildPayload(TimedEvent model) throws JSONException, UnsupportedEncodingException {
        JSONObject result = Deliver.toJson(model);
        result.put("crpo", model.getCrpo());
        result.put("plg", model.getPlg());
        result.put("plgv", model.getPlgv());
        result.put("pagename", model.getName());
        result.put("total_tm", model.getTimestamp());
        result.put("start_tp", 0);
        result.put("pagetype", model.getDuration());
        String pageInfo = model.getMessage();
        if (pageInfo != null && !pageInfo.isEmpty()) {
            result.put("pageinfo", pageInfo);
        }
        JSONArray array = new JSONArray();
        array.put(result);
        return array.toString();
    }

    public static void reportPageStart(String pageName, long reportTime, long duration, String url) {
        try {
            // Sampling example: numerator 1 and denominator 100 make nextInt draw 0 to 99 and pass
            // only on 0, about one report in a hundred. A numerator of 0 stops before the draw,
            // and a denominator of 0 or below makes nextInt throw, which the catch turns into a
            // dropped report.
            if (QyApm.isDebugMode() || (QyApm.isInitialized() && QyApm.isEnabled() && QyApm.isUiTraceEnabled() && QyApm.getUiSampleNumerator() != 0 && random.nextInt(QyApm.getUiSampleDenominator()) < QyApm.getUiSampleNumerator())) {
                Logger2.log(String.format("[trace_deliver]: send %s: %d ms", pageName, Long.valueOf(reportTime)));
                String payload = buildPayload(new TimedEvent(pageName, reportTime, duration, url));
                Deliver.post(QyApm.getScheme() + "://" + QyApm.getHost("PageStart") + "/v5/mbd/qos_pagestart", payload);
            }

        } catch (Exception e) {
            // no-op
        }
    }

    public static void reportPageStartByUrl(String pageName, String durationStr, long reportTime) {

        try {
            if (QyApm.isDebugMode() || (QyApm.isInitialized() && QyApm.isEnabled() && QyApm.isUiTraceEnabled() && QyApm.getUiSampleNumerator() != 0 && random.nextInt(QyApm.getUiSampleDenominator()) < QyApm.getUiSampleNumerator())) {
                ApmModel model = new TimedEvent(pageName, reportTime);

                JSONObject result = Deliver.toJson(model);

                result.put("crpo", model.getCrpo());
                result.put("plg", model.getPlg());
                result.put("plgv", model.getPlgv());
                result.put("pagetype", 1);

                result.put("pagename", pageName);
                // Only the host part of durationStr goes into pageinfo, with path and query left
                // out; a string that is not a well-formed URL throws MalformedURLException and the
                // report is dropped.
                result.put("pageinfo", new URL(durationStr).getHost());
                result.put("total_tm", reportTime);
                result.put("start_tp", 0);

                JSONArray array = new JSONArray();
                array.put(result);
                String payload = array.toString();

                Deliver.post(QyApm.getScheme() + "://" + QyApm.getHost("PageStart") + "/v5/mbd/qos_pagestart", payload);
            }

        } catch (Exception e) {
            // no-op
        }
    }

    public static void reportPageStartByName(String pageName, long reportTime) {
        try {

            if (QyApm.isDebugMode() || (QyApm.isInitialized() && QyApm.isEnabled() && QyApm.isUiTraceEnabled() && QyApm.getUiSampleNumerator() != 0 && random.nextInt(QyApm.getUiSampleDenominator()) < QyApm.getUiSampleNumerator())) {

                Logger2.log(String.format("[trace_deliver]: send %s: %d ms", pageName, Long.valueOf(reportTime)));
                ApmModel model = new TimedEvent(pageName, reportTime);

                JSONObject result = Deliver.toJson(model);

                result.put("crpo", model.getCrpo());
                result.put("plg", model.getPlg());
                result.put("plgv", model.getPlgv());
                result.put("pagetype", 2);
                result.put("total_tm", reportTime);
                result.put("start_tp", 0);
                result.put("pagename", pageName);
                JSONArray array = new JSONArray();
                array.put(result);
                String payload = array.toString();

                Deliver.post(QyApm.getScheme() + "://" + QyApm.getHost("PageStart") + "/v5/mbd/qos_pagestart", payload);
            }
        } catch (Exception e) {
            // no-op
        }
    }
}
