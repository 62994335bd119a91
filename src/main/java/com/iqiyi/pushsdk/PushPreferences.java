package com.iqiyi.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PushPreferences {
    private static final String PREFS_NAME = "PushSharePreference";

    public static final String PUSH_SDK_DOWNLOADED_KEY = "KEY_PUSH_SDK_DOWLOADED";
    public static final String PUSH_SDK_VERSION_KEY="KEY_PUSH_SDK_VERSION";

    public static final String OPPO_PUSH_KEY="KEY_SHOW_USE_OPPO_PUSH";
    public static final String MIUI_PUSH_KEY="KEY_SHOW_USE_MIUI_PUSH";
    public static final String HUAWEI_PUSH_KEY="KEY_SHOW_USE_HUAWEI_PUSH";


    /**
     * Every typed helper below reads and writes this one named file.
     */
    public static SharedPreferences getPrefs(Context context) {
        return getPrefsByName(context, PREFS_NAME);
    }

    /**
     * A null or empty name falls back to the app's default preferences file; any other name opens
     * a private file of that name.
     */
    public static SharedPreferences getPrefsByName(Context context, String prefsName) {
        if (TextUtils.isEmpty(prefsName)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Writers use commit(), which blocks the calling thread until the write finishes. Getters
     * return def for an absent key and throw ClassCastException if the stored type differs.
     */
    public static void remove2(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }

    public static long getLong2(Context context, String key, long def) {
        return getPrefs(context).getLong(key, def);
    }

    public static void putLong2(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static boolean getBoolean2(Context context, String key, boolean def) {
        return getPrefs(context).getBoolean(key, def);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt2(Context context, String key, int def) {
        return getPrefs(context).getInt(key, def);
    }

    public static void putInt2(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static String getString2(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

    public static void putString2(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static float getFloat2(Context context, String key, float def) {
        return getPrefs(context).getFloat(key, def);
    }

    public static void putFloat2(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).commit();
    }

}
