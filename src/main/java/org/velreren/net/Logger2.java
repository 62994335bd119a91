package org.velreren.net;

import android.util.Log;

import java.util.Locale;

/**
 * Log output of the network library, under one tag. Messages are String.format patterns and are
 * only formatted when the level is on: debug and verbose lines need setDebug(true).
 */
public class Logger2 {
    public static final String TAG = "NetworkLib";
    /** Debug build switch of the library; extra checks and logging read it. */
    public static boolean DEBUG = false;
    /** Set through setDebug, from the builder's strict mode. */
    public static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
        DEBUG = debug;
    }

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(Locale.US, msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void log(String msg, Object... args) {
        if (isDebug) {
            Log.v(TAG, format(msg, args));
        }
    }

    public static void logDetail(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void debug(String msg, Object... args) {
        if (isDebug) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void d(String msg, Object... args) {
        debug(msg, args);
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void i(String msg, Object... args) {
        info(msg, args);
    }

    public static void warn(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }
}
