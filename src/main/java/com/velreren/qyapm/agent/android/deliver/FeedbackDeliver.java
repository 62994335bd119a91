/*
 * Builds a user-feedback report and posts it to the feedback host. reportFeedback checks the QyApm
 * switches, wraps its arguments in a FeedbackModel and turns it into a one-element JSON array with
 * buildFeedbackJson. It then posts the array. Free-text fields are URL-encoded inside the JSON.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.model.FeedbackModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDeliver extends Deliver {
    private static Random random = new Random();
    /**
     * Computed once, when the class loads, from the "Feedback" host. A host that changes later is
     * not picked up; the scheme is still read on every call.
     */
    private static final String feedbackUrlSuffix = "://" + QyApm.getHost("Feedback");

    /**
     * Starts from the object toJson makes for the model and adds the plugin fields. Each text
     * field that is non-null is URL-encoded as UTF-8; null fields are left out rather than written
     * as null. appdata is first turned into a JSON object string, then encoded, so the server gets
     * it as one encoded string rather than a nested object.
     */
    protected static String buildFeedbackJson(FeedbackModel model) throws JSONException, UnsupportedEncodingException {
        JSONObject json = toJson(model);
        json.put("crpo", model.getCrpo());
        json.put("plg", model.getPlg());
        json.put("plgv", model.getPlgv());

        String type = model.getType();
        if (type != null)
            json.put("type", URLEncoder.encode(type, "UTF-8"));

        String subtype = model.getSubtype();
        if (subtype != null)
            json.put("subtype", URLEncoder.encode(subtype, "UTF-8"));

        String contact = model.getContact();
        if (contact != null)
            json.put("contact", URLEncoder.encode(contact, "UTF-8"));

        String content = model.getContent();
        if (content != null)
            json.put("content", URLEncoder.encode(content, "UTF-8"));

        String postkey = model.getPostKey();
        if (postkey != null)
            json.put("postkey", URLEncoder.encode(postkey, "UTF-8"));

        Map<String, String> appdata = model.getAppData();
        if (appdata != null) {
            json.put("appdata", URLEncoder.encode(new JSONObject(appdata).toString(), "UTF-8"));
        }


        JSONArray array = new JSONArray();
        array.put(json);
        return array.toString();
    }

    public static void reportFeedback(String type, String subtype, String contact, String content, String postkey, Map<String, String> appdata) {
        try {
            // Debug mode skips every switch. Otherwise all three of initialized, enabled and
            // feedback-enabled must be true, or nothing is sent.
            if(!QyApm.isDebugMode() &&
                    (!QyApm.isInitialized() ||
                    !QyApm.isEnabled() ||
                    !QyApm.isFeedbackEnabled()
                    )) return;

            Logger2.logInfo(String.format("[feedback_deliver]: send [%s:%s]: %s to %s", type, subtype, content, contact));

            FeedbackModel model = new FeedbackModel(type, subtype, contact, content, postkey, appdata);

            String json = buildFeedbackJson(model);
            final String url = QyApm.getScheme() + feedbackUrlSuffix + "/v5/mbd/feedback";
            // Any exception while building or posting is caught below and dropped, so callers
            // never see a failure.
            post(url, json);
        } catch (Exception ex) {

        }
    }

    public static void reportFeedbackSimple(String type, String subtype, String contact, String content, Map<String, String> appdata) {
        // Passes an empty post key. Because it is non-null, a postkey field is still written.
        reportFeedback(type, subtype, contact, content, "", appdata);
    }
}
