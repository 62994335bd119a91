/*
 * Reads typed values from nested JSONObjects by dot-separated key paths, returning a
 * caller-supplied default, or null for objects, instead of throwing. Each getter splits the path
 * twice: getParentObject walks every segment but the last as a nested object, and lastKey names
 * the field to read from that parent.
 */
package com.iqiyi.webview.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static String[] getStringArray(JSONObject baseObj, String keyPath, String[] defaultVal) {
        String key = lastKey(keyPath);
        try {
            JSONArray array = getParentObject(baseObj, keyPath).getJSONArray(key);
            if (array == null) {
                return defaultVal;
            }
            final int length = array.length();
            final String[] vals = new String[length];
            for (int i = 0; i < length; i++) {
                // A non-string element throws ClassCastException, which is caught, so the whole
                // array falls back to defaultVal rather than a partial result.
                vals[i] = (String) array.get(i);
            }
            return vals;
        } catch (JSONException | ClassCastException e) {
            return defaultVal;
        }
    }

    public static boolean getBoolean(JSONObject baseObj, String keyPath, boolean defaultVal) {
        String key = lastKey(keyPath);
        try {
            // Only JSONException is caught, so a null baseObj with a one-segment path surfaces as
            // a NullPointerException.
            return getParentObject(baseObj, keyPath).getBoolean(key);
        } catch (JSONException e) {
            return defaultVal;
        }
    }

    private static String lastKey(String keyPath) {
        String[] keys = keyPath.split("\\.");
        if (keys.length > 0) {
            return keys[keys.length - 1];
        } else {
            return null;
        }
    }

    /**
     * For "a.b.c" this returns baseObj.a.b, and lastKey gives "c"; a one-segment path returns
     * baseObj itself. A missing or non-object segment throws JSONException, which every getter
     * turns into its default.
     */
    private static JSONObject getParentObject(JSONObject baseObj, String keyPath) throws JSONException {
        String[] keys = keyPath.split("\\.");
        JSONObject result = baseObj;

        for (int i = 0; i < keys.length - 1; i++) {
            result = result.getJSONObject(keys[i]);
        }
        return result;
    }

    public static int getInt(JSONObject baseObj, String keyPath, int defaultVal) {
        String key = lastKey(keyPath);
        try {
            return getParentObject(baseObj, keyPath).getInt(key);
        } catch (JSONException e) {
            return defaultVal;
        }
    }

    public static long getLong(JSONObject baseObj, String keyPath, long defaultVal) {
        String key = lastKey(keyPath);
        try {
            return getParentObject(baseObj, keyPath).getLong(key);
        } catch (JSONException e) {
            return defaultVal;
        }
    }

    public static JSONObject getJSONObject(JSONObject baseObj, String keyPath) {
        String key = lastKey(keyPath);
        try {
            return getParentObject(baseObj, keyPath).getJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject baseObj, String keyPath, String defaultVal) {
        String key = lastKey(keyPath);
        try {
            String str = getParentObject(baseObj, keyPath).getString(key);
            return str == null ? defaultVal : str;
        } catch (JSONException e) {
            return defaultVal;
        }
    }
}
