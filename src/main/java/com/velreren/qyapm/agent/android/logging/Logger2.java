package com.velreren.qyapm.agent.android.logging;

import android.util.Log;

/**
 * The APM log, by level: 5 logs everything, down to 1 for information only.
 */
public final class Logger2 {
    private static final String TAG = "QyApm";
    private static volatile int level = 1;

    private Logger2() {
    }

    public static void setLevel(int value) {
        level = value;
    }

    public static void debug(String msg) {
        if (level >= 5) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg) {
        if (level >= 3) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (level >= 1) {
            Log.i(TAG, msg);
        }
    }

    public static void logInfo(String msg) {
        info(msg);
    }
}
