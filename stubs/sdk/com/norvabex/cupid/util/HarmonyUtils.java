package com.norvabex.cupid.util;

import android.content.Context;

/**
 * Stand-in for the cupid ad sdk's Harmony OS helper (the maker's ad sdk, not rebuilt): it keeps
 * the os type that CupidSdk reports ("5" Harmony, "2" otherwise) for this run and in the app's
 * preferences; this host has no Harmony pure mode to report.
 */
public class HarmonyUtils {

    private static volatile String osType = "";

    public static void setOsType(String type) {
        osType = type;
    }

    public static void applyOsType(String type) {
        setOsType(type);
    }

    public static void saveOsType(Context context, String type) {
        if (context != null) {
            context.getSharedPreferences("cupid_sdk", Context.MODE_PRIVATE).edit().putString("os_type", type).apply();
        }
    }

    public static String getHarmonyPureMode() {
        return "";
    }
}
