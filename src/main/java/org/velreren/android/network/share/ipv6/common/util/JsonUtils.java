package org.velreren.android.network.share.ipv6.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Typed reads of JSON fields; a missing field or a null object gives the default (or null).
 */
public class JsonUtils {

    public static JSONObject getJsonObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static int getInt(JSONObject object, String key, int defaultValue) {
        return object == null ? defaultValue : object.optInt(key, defaultValue);
    }

    public static long getLong(JSONObject object, String key, long defaultValue) {
        return object == null ? defaultValue : object.optLong(key, defaultValue);
    }

    public static double getDouble(JSONObject object, String key, double defaultValue) {
        return object == null ? defaultValue : object.optDouble(key, defaultValue);
    }
}
