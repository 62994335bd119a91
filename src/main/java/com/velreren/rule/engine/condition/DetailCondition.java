package com.velreren.rule.engine.condition;

import com.velreren.rule.condition.Condition;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A condition that keeps its whole detail object: two of them match when their details hold the same keys with
 * the same values. As itself it is the correction condition (type 100); the condition types whose detail has no
 * fields of its own are built on it.
 */
public class DetailCondition extends Condition {

    public static final int TYPE_DETAIL = 100;

    public JSONObject detail;

    public DetailCondition(String raw, int source) {
        this(TYPE_DETAIL, raw, source);
    }

    protected DetailCondition(int type, String raw, int source) {
        init(type, raw, source);
    }

    @Override
    protected void parse(String detailJson) throws JSONException {
        detail = new JSONObject(detailJson);
    }

    @Override
    protected boolean matches(Condition condition) {
        if (!(condition instanceof DetailCondition)) {
            return false;
        }
        JSONObject other = ((DetailCondition) condition).detail;
        if (detail == null || other == null) {
            return detail == other;
        }
        if (detail.length() != other.length()) {
            return false;
        }
        for (Iterator<String> it = detail.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!other.has(key) || !detail.optString(key).equals(other.optString(key))) {
                return false;
            }
        }
        return true;
    }
}
