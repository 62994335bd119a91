package org.velreren.video.router.utils;

import android.util.Log;

/**
 * Log of the router, written only in debug, to the installed logger or else to android.util.Log.
 */
public final class LogUtils {

    public interface ILog {
        void debug(String tag, String message);

        void error(String tag, String message);
    }

    private static volatile boolean sDebug;
    private static volatile ILog sLogger;

    private LogUtils() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setLogger(ILog logger) {
        sLogger = logger;
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String tag, String message) {
        if (!sDebug) {
            return;
        }
        ILog logger = sLogger;
        if (logger != null) {
            logger.debug(tag, message);
        } else {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        if (!sDebug) {
            return;
        }
        ILog logger = sLogger;
        if (logger != null) {
            logger.error(tag, message);
        } else {
            Log.e(tag, String.valueOf(message));
        }
    }
}
