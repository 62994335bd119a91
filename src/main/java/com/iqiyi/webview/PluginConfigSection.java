/*
 * Wraps one plugin's JSON configuration object. Typed getters delegate to JsonUtils with a
 * caller-supplied default, and put methods write back into the same JSONObject, so any other
 * holder of that object sees the change.
 */
package com.iqiyi.webview;

import com.iqiyi.webview.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class PluginConfigSection {
    private final JSONObject json;

    public PluginConfigSection(JSONObject json) {
        this.json = json;
    }

    public String[] getStringArray(String key) {
        return getStringArray(key, null);
    }

    public String[] getStringArray(String key, String[] def) {
        return JsonUtils.getStringArray(json, key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return JsonUtils.getBoolean(json, key, def);
    }

    public JSONObject getJson() {
        return json;
    }

    public int getInt(String key, int def) {
        return JsonUtils.getInt(json, key, def);
    }

    public long getLong(String key, long def) {
        return JsonUtils.getLong(json, key, def);
    }

    public JSONObject getObject(String key) {
        return JsonUtils.getJSONObject(json, key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return JsonUtils.getString(json, key, def);
    }

    public boolean isEmpty() {
        return json.length() == 0;
    }

    /**
     * Takes a boxed Boolean, so the call resolves to JSONObject.put(String, Object); in org.json a
     * null value removes the key rather than storing null.
     */
    public void putBoolean(String key, Boolean value) {
        // A section built around a null JSONObject ignores writes instead of throwing.
        if(json == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * org.json rejects NaN and infinite doubles with JSONException, which is logged here and
     * leaves the key unchanged.
     */
    public void putDouble(String key, double value) {
        if(json == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * The float widens to double before storing, so 1.1f is stored as 1.100000023841858 rather
     * than 1.1.
     */
    public void putFloat(String key, float value) {
        if(json == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            ExceptionUtils.logException(e);
        }
    }

    public void putInt(String key, int value) {
        if(json == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            ExceptionUtils.logException(e);
        }
    }

    public void putLong(String key, long value) {
        if(json == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * A null string likewise removes the key instead of storing null.
     */
    public void putString(String key, String value) {
        if(json == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            ExceptionUtils.logException(e);
        }
    }
}
