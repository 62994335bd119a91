package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The IM SDK's own preferences: the host map given in HCConfig, the domain JSON and the user id.
 */
public class HCPrefUtils {
    private static final String PREFS_NAME = "hcim_prefs";
    private static final String KEY_HOST = "host_map";
    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_UID = "uid";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setHost(Context context, Map<String, String> hostMap) {
        prefs(context).edit().putString(KEY_HOST, new JSONObject(hostMap).toString()).apply();
    }

    /**
     * Empty map when nothing, or no valid JSON, is stored.
     */
    public static Map<String, String> getHost(Context context) {
        Map<String, String> hostMap = new HashMap<>();
        try {
            JSONObject json = new JSONObject(prefs(context).getString(KEY_HOST, "{}"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                hostMap.put(key, json.optString(key));
            }
        } catch (Exception e) {
            L.w(e);
        }
        return hostMap;
    }

    public static String getDomain(Context context) {
        return prefs(context).getString(KEY_DOMAIN, "");
    }

    public static String getUid(Context context) {
        return prefs(context).getString(KEY_UID, "");
    }
}
