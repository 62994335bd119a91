package com.velreren.cloud.common.utils;

import org.json.JSONArray;

import java.util.List;

public class JsonUtils {

    /** Adds the array's entries as text to the list; a JSON null becomes defaultValue. A null array adds nothing. */
    public static void fillStrings(JSONArray array, List<String> list, String defaultValue) {
        if (array == null || list == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(array.isNull(i) ? defaultValue : array.optString(i, defaultValue));
        }
    }
}
