/*
 * Stores per-user guide flags and timestamps in private SharedPreferences. Every method appends an
 * underscore and the logged-in user's id to the given key, so each user keeps separate values in
 * the same preference file. All four methods quit early on a null context: the readers return
 * false and the writers do nothing. Writes use commit, which stores the value synchronously before
 * returning.
 */
package com.velreren.youxi.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.date.TimeFormatter;

public class GuidePrefs {

    public static final String SP_NAME = "GuideCommonMain";

    public static final String USED_KEY = "GuideCommonUsedKey";
    public static final String TIME_KEY = "GuideCommonTimeKey";

    public static boolean isUsed(final Context context, final String spName, final String usedKey) {
        if (context == null) {
            return false;
        }

        // Example: USED_KEY with user id 42 reads GuideCommonUsedKey_42, and a key never written
        // reads as false.
        String final_key = usedKey + "_" + LoginManager.getLoginedUser().getUserId();
        boolean used = false;
        SharedPreferences sp = context.getSharedPreferences(spName, Activity.MODE_PRIVATE);
        if (sp != null) {
            used = sp.getBoolean(final_key, false);
        }
        return used;
    }

    public static boolean isExpired(final Context context, final String spName, final String timeKey, long curTimeMs) {
        if (context == null) {
            return false;
        }

        String final_key = timeKey + "_" + LoginManager.getLoginedUser().getUserId();
        SharedPreferences sp = context.getSharedPreferences(spName, Activity.MODE_PRIVATE);
        // A time that was never saved reads as 0, so the difference is taken against zero.
        long savedTime = sp.getLong(final_key, 0);
        long diffMs = TimeFormatter.subtractMillis(savedTime, curTimeMs);
        // The threshold is seven days in milliseconds: 24*60*60*1000*7 = 604,800,000, which still
        // fits in an int before it widens to long for the comparison.
        return diffMs > 24 * 60 * 60 * 1000 * 7;
    }

    public static void setUsed(final Context context, Boolean usedValue, final String spName, final String usedKey) {
        if (context == null) {
            return;
        }

        String final_key = usedKey + "_" + LoginManager.getLoginedUser().getUserId();
        SharedPreferences sp = context.getSharedPreferences(spName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(final_key, usedValue);
        edit.commit();
    }

    public static void setTime(final Context context, final long timeMs, final String spName, final String timeKey) {
        if (context == null) {
            return;
        }

        String final_key = timeKey + "_" + LoginManager.getLoginedUser().getUserId();
        SharedPreferences sp = context.getSharedPreferences(spName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(final_key, timeMs);
        edit.commit();
    }

}
