package com.velreren.youxi.common.utils;

import android.util.Log;

import com.velreren.youxi.common.app.AppConfig;

/**
 * The app's log: every call goes to logcat under the "YouXi" tag, or under the given tag.
 * Debug and verbose lines are written only in debug mode.
 */
public class LogUtils2 {
    private static final String TAG = "YouXi";

    public static boolean isDebugEnabled() {
        return AppConfig.debugMode;
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logTag(String tag, String message) {
        log(tag, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void d(String message) {
        debug(TAG, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String tag, String message) {
        if (isDebugEnabled()) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
