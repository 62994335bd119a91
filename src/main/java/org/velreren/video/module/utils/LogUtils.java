package org.velreren.video.module.utils;

import android.util.Log;

/**
 * Log of the module framework. Messages are the parts joined; they are written only in debug,
 * to the installed logger or else to android.util.Log.
 */
public final class LogUtils {

    public interface ILog {
        void v(String tag, String message);

        void d(String tag, String message);

        void i(String tag, String message);

        void w(String tag, String message);

        void e(String tag, String message);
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

    public static void v(String tag, Object... message) {
        log(Log.VERBOSE, tag, message);
    }

    public static void d(String tag, Object... message) {
        log(Log.DEBUG, tag, message);
    }

    public static void i(String tag, Object... message) {
        log(Log.INFO, tag, message);
    }

    public static void w(String tag, Object... message) {
        log(Log.WARN, tag, message);
    }

    public static void e(String tag, Object... message) {
        log(Log.ERROR, tag, message);
    }

    private static void log(int level, String tag, Object... parts) {
        if (!sDebug) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : part);
            }
        }
        String message = sb.toString();
        ILog logger = sLogger;
        if (logger == null) {
            Log.println(level, tag, message);
            return;
        }
        switch (level) {
            case Log.VERBOSE:
                logger.v(tag, message);
                break;
            case Log.DEBUG:
                logger.d(tag, message);
                break;
            case Log.INFO:
                logger.i(tag, message);
                break;
            case Log.WARN:
                logger.w(tag, message);
                break;
            default:
                logger.e(tag, message);
                break;
        }
    }
}
