/*
 * Describes an activity condition: parse reads activity, actDomain, intent, mock, finished and a
 * string-to-string params map from the detail JSON. Matches treats two instances as equal when
 * activity and intent are equal and ignores the other fields.
 */
package com.velreren.rule.condition;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCondition extends Condition {

    public String activity;
    public String actDomain;
    public String intent;
    public boolean mock = false;
    /**
     * Filled only by parse. It holds every non-empty key of the detail's params object, each value
     * read as text with "" as the default.
     */
    public HashMap<String, String> params = new HashMap<String, String>();
    public boolean finished;

    public ActivityCondition(String raw, int source) {
        init(TYPE_ACTIVITY, raw, source);
    }

    @Override
    protected void parse(String raw) throws JSONException {
        JSONObject json = new JSONObject(raw);
        activity = json.optString("activity", "");
        actDomain = json.optString("actDomain", "");
        intent = json.optString("intent", "");
        mock = json.optBoolean("mock", false);
        finished = json.optBoolean("finished", false);
        final JSONObject params = json.optJSONObject("params");
        // Clearing first makes a second parse replace the map instead of merging into it.
        this.params.clear();
        if (params != null) {
            for (final Iterator<String> it = params.keys(); it.hasNext(); ) {
                final String key = it.next();
                if (key == null || key.length() <= 0) {
                    continue;
                }
                final String value = params.optString(key, "");
                this.params.put(key, value);
            }
        }

    }

    @Override
    protected boolean matches(Condition src) {
        boolean matched = false;

        if (null != src && src instanceof ActivityCondition) {
            ActivityCondition cval = (ActivityCondition) src;
            // parse sets both fields to "" when they are absent, so these equals calls see
            // non-null values on instances built by Condition.create.
            if (cval.activity.equals(activity)
                    && cval.intent.equals(intent)) {
                matched = true;
            }
        }

        return matched;
    }
}
