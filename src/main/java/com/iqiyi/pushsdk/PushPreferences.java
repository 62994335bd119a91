/*
 * Wraps SharedPreferences for the push SDK. Every getter and setter goes through getPrefs, which
 * opens the private file named PushSharePreference. Each setter writes its one value with commit,
 * which blocks the calling thread until the write finishes, and the boolean result is dropped.
 * Getters return the given default when the key is absent.
 */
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


    public static SharedPreferences getPrefs(Context context) {
        return getPrefsByName(context, PREFS_NAME);
    }

    /**
     * A null or empty name falls back to the app's default preferences file; any other name opens
     * that file in MODE_PRIVATE.
     */
    public static SharedPreferences getPrefsByName(Context context, String prefsName) {
        if (TextUtils.isEmpty(prefsName)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Removing a key that is not stored leaves the file unchanged.
     */
    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }

    /**
     * The typed getters throw ClassCastException when the key holds a value of another type, for
     * example getLong on a key written by putInt.
     */
    public static long getLong(Context context, String key, long def) {
        return getPrefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getPrefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return getPrefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

    /**
     * A null value removes the key, as SharedPreferences.Editor.putString does.
     */
    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static float getFloat(Context context, String key, float def) {
        return getPrefs(context).getFloat(key, def);
    }

    public static void putFloat(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).commit();
    }

}
