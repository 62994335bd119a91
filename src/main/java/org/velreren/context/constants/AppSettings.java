/*
 * Keeps process-wide settings in static fields: platform id and name, test and debug flags, and
 * two app id strings, each with a plain setter or getter.
 */
package org.velreren.context.constants;

import android.text.TextUtils;

/**
 * Global settings of Application.
 */
public final class AppSettings {

    public static final String INVALID_VALUE = "-1";
    @Deprecated
    public static String platformId;
    @Deprecated
    public static String platformName = "";

    /**
     * Unlike the fallback, this id is not final and can be reassigned at runtime.
     */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_ID_FALLBACK = "YOUR_WX_APP_ID_FALLBACK";

    private static boolean testMode = false;
    private static boolean debugMode = false;


    private AppSettings() {
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setPlatformId(String pid) {
        // A null or empty id is ignored, so the previous value stays; that value is null until a
        // non-empty id is set.
        if (!TextUtils.isEmpty(pid)) {
            AppSettings.platformId = pid;
        }
    }

    public static void setPlatformName(String name) {
        AppSettings.platformName = name;
    }

    public static void setTestMode(boolean testMode) {
        AppSettings.testMode = testMode;
    }

    @Deprecated
    public static void setDebugMode(boolean debugMode) {
        AppSettings.debugMode = debugMode;
    }
}
