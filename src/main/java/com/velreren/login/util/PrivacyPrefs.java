/*
 * Keeps the privacy agreement as a boolean under one key in a private SharedPreferences file. A
 * null context reads as not agreed and makes a write do nothing.
 */
package com.velreren.login.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyPrefs {
    private final static String prefsName = "AgreePrivacy";
    private final static String prefsKey = "AgreePrivacyKey";

    public static boolean isPrivacyAgreed(final Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if( prefs == null ) {
            return true;
        }
        // A missing key defaults to false, so a fresh install counts as not agreed.
        return prefs.getBoolean(prefsKey, false);
    }
    public static void setPrivacyAgreed(final Context context, final boolean bAgreed) {
        if (context == null) {
            return ;
        }
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putBoolean(prefsKey, bAgreed);
        // commit writes synchronously, blocking until the value is stored.
        mEditor.commit();
    }
}
