/*
 * Persists whether the user agreed to the licence as a single boolean in the private "default_sp"
 * preferences file.
 */
package com.velreren.youxi.common.privacy;

import android.content.Context;
import android.content.SharedPreferences;

public class LicenceStore {
    private static final String KEY_LICENCE_FLAG = "SP_KEY_LICENCE_FLAG_YOUXI";

    public static boolean isAgreed(Context context) {
        // A null context reads as not agreed, and so does a fresh install where the key is absent.
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("default_sp", Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_LICENCE_FLAG, false);
    }

    public static void setAgreed(Context context, boolean agreeFlag) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("default_sp", Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but a read right after it already sees the new
        // value through the in-memory preferences.
        sp.edit()
                .putBoolean(KEY_LICENCE_FLAG, agreeFlag)
                .apply();
    }
}
