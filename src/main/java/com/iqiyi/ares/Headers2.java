/*
 * Multi-valued header map: each name holds a list of values. Keys are case-sensitive because they
 * are HashMap keys. Requests build it through RequestBuilder2, and responses fill it from JSON and
 * print it with toJson.
 */
package com.iqiyi.ares;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Headers2 {
    private  HashMap<String, List<String>> values = new HashMap<>();

    /**
     * Appends to the name's existing list or starts a new one. Empty names are ignored, but null
     * values are stored.
     */
    public void add(String key, String value) {
        if (values == null) {
            values = new HashMap<>();
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (values.containsKey(key)) {
            values.get(key).add(value);
        } else {
            List<String> list = new ArrayList<>();
            list.add(value);
            values.put(key, list);
        }
    }

    /**
     * Replaces the whole list and keeps the caller's list object. A null or empty list is ignored,
     * so set cannot clear a header.
     */
    public void set(String key, List<String> value) {
        if (TextUtils.isEmpty(key) || value == null || value.isEmpty()) {
            return;
        }

        if (values == null) {
            values = new HashMap<>();
        }

        values.put(key, value);
    }

    /**
     * An empty map yields a new empty list, but a missing name in a non-empty map yields null.
     */
    public List<String> get(String key) {
        if (TextUtils.isEmpty(key) || values == null || values.isEmpty()) {
            return new ArrayList<>();
        }

        return values.get(key);
    }

    /**
     * Joins the values with commas and no spaces, for example ["a","b"] gives "a,b". A missing
     * name gives "".
     */
    public String getValueString(String key) {
        if (TextUtils.isEmpty(key) || values == null || values.isEmpty()) {
            return "";
        }

        List<String> vList = values.get(key);
        if (vList == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < vList.size(); i++) {
            String pre = i == 0 ? "" : ",";
            sb.append(pre + vList.get(i));
        }

        return sb.toString();
    }


    /**
     * Returns the internal map itself, so changes through it affect this object.
     */
    public Map<String, List<String>> asMap() {
        return values;
    }


    public void remove(String key) {
        if (values == null || values.isEmpty() || TextUtils.isEmpty(key)
                || !values.containsKey(key)) {
            return;
        }

        values.remove(key);
    }

    /**
     * An empty map gives "" rather than "{}". Each name becomes a JSON array of its values, the
     * shape that setHeadersJson reads.
     */
    public String toJson() {
        if (values == null || values.isEmpty()) {
            return "";
        }

        JSONObject json = new JSONObject();
        for (String key : values.keySet()) {
            try {
                json.put(key, new JSONArray(values.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json.toString();
    }
}
