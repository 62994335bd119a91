package com.velreren.baselib.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** JSONObject helpers that never throw: a missing key or a bad value gives an empty answer. */
public class JsonUtils {

    /** A JSON object pairing keys.get(i) with values.get(i), for as many pairs as both lists hold. */
    public static JSONObject buildJsonObject(List<String> keys, List<?> values) {
        JSONObject json = new JSONObject();
        if (keys == null || values == null) {
            return json;
        }
        int n = Math.min(keys.size(), values.size());
        for (int i = 0; i < n; i++) {
            put(json, keys.get(i), values.get(i));
        }
        return json;
    }

    public static JSONObject buildJSONObject(List<String> keys, List<?> values) {
        return buildJsonObject(keys, values);
    }

    public static JSONObject zipToJson(List<String> keys, List<?> values) {
        return buildJsonObject(keys, values);
    }

    public static JSONObject put(JSONObject json, String key, Object value) {
        if (json != null && key != null) {
            try {
                json.put(key, value);
            } catch (JSONException ignored) {
                // a NaN or infinite number is left out
            }
        }
        return json;
    }

    public static String getString(JSONObject json, String key) {
        return json == null || key == null ? "" : json.optString(key, "");
    }

    public static String readString(JSONObject json, String key) {
        return getString(json, key);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONObject(key);
    }
}
