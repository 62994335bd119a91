/*
 * Static wrappers that read and write typed values in one named SharedPreferences file, opened
 * again on every call through getDefaultPrefs. Each getter returns the caller's default when the
 * key is absent. Each setter uses apply(), which updates the in-memory values at once and writes
 * to disk in the background, so a failed disk write is never reported to the caller. A null
 * Context throws, because no method here checks for it.
 */
package com.iqiyi.commom.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * 公共SharePreference工具类
 **/
public class SharedPrefHelper {

	private static final String DEFAULT_PREF_NAME = "ObveTraSharePreference";


	public static boolean getBooleanPref(Context context, String key, boolean def) {
		return getDefaultPrefs(context).getBoolean(key, def);
	}

	public static float getFloatPref(Context context, String key, float def) {
		return getDefaultPrefs(context).getFloat(key, def);
	}

	public static int getIntPref(Context context, String key, int def) {
		return getDefaultPrefs(context).getInt(key, def);
	}

	public static long getLongPref(Context context, String key, long def) {
		return getDefaultPrefs(context).getLong(key, def);
	}

	// 获取默认SharePrefrence
	public static SharedPreferences getDefaultPrefs(Context context) {
		return getNamedPrefs(context, DEFAULT_PREF_NAME);
	}

	public static SharedPreferences getNamedPrefs(Context context, String prefsName) {
		SharedPreferences pref = null;
		// Only an empty name falls back to the app-wide default preferences through the
		// application context; getDefaultPrefs never takes this branch because its name is
		// non-empty.
		if (TextUtils.isEmpty(prefsName)) {
			pref = PreferenceManager.getDefaultSharedPreferences(context
					.getApplicationContext());
		} else {
			// Adding the flags equals OR-ing them because MODE_PRIVATE is 0; MODE_MULTI_PROCESS
			// has the platform recheck the file on disk for changes made by other processes.
			pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
		}
		return pref;
	}

	public static String getStringPref(Context context, String key, String def) {
		return getDefaultPrefs(context).getString(key, def);
	}

	// 暂存本地数据
	public static void setBooleanPref(Context context, String key,
									  boolean value) {
		getDefaultPrefs(context).edit().putBoolean(key, value).apply();
	}

	public static void setFloatPref(Context context, String key, float value) {
		getDefaultPrefs(context).edit().putFloat(key, value).apply();
	}

	public static void setIntPref(Context context, String key, int value) {
		getDefaultPrefs(context).edit().putInt(key, value).apply();
	}

	public static void setLongPref(Context context, String key, long value) {
		getDefaultPrefs(context).edit().putLong(key, value).apply();
	}

	// 暂存本地数据
	public static void setStringPref(Context context, String key, String value) {
		getDefaultPrefs(context).edit().putString(key, value).apply();
	}

	public static void removePref(Context context, String key) {
		// Removing a key is the only way to return it to the absent state, after which each getter
		// returns its default again.
		getDefaultPrefs(context).edit().remove(key).apply();
	}
}
