package org.velreren.android.corejar.debug;

import android.util.Log;

/**
 * Debug logging of the base libraries: every call takes a tag and any number of message parts, which are joined
 * into one line (a Throwable part adds its stack trace) and written to logcat only while debug is on.
 */
public class DebugLog {

    private static volatile boolean sDebug = false;

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isDebugEnabled() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void v(String tag, Object... msg) { write(Log.VERBOSE, tag, msg); }
    public static void verbose(String tag, Object... msg) { write(Log.VERBOSE, tag, msg); }
    public static void logVerbose(String tag, Object... msg) { write(Log.VERBOSE, tag, msg); }
    public static void verboseObjects(String tag, Object... msg) { write(Log.VERBOSE, tag, msg); }
    public static void trace(String tag, Object... msg) { write(Log.VERBOSE, tag, msg); }
    public static void logTrace(String tag, Object... msg) { write(Log.VERBOSE, tag, msg); }
    public static void logLifecycle(String tag, Object... msg) { write(Log.VERBOSE, tag, msg); }

    public static void d(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void debug(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void logDebug(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void debugObjects(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void log(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void print(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void logAll(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void logArgs(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void logWithArgs(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void logConcat(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void logJoined(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void logMessage(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void logMessages(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void logDetail(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void logValues(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }
    public static void logObject(String tag, Object... msg) { write(Log.DEBUG, tag, msg); }

    public static void i(String tag, Object... msg) { write(Log.INFO, tag, msg); }
    public static void info(String tag, Object... msg) { write(Log.INFO, tag, msg); }
    public static void logInfo(String tag, Object... msg) { write(Log.INFO, tag, msg); }
    public static void infoObjects(String tag, Object... msg) { write(Log.INFO, tag, msg); }

    public static void w(String tag, Object... msg) { write(Log.WARN, tag, msg); }
    public static void warn(String tag, Object... msg) { write(Log.WARN, tag, msg); }
    public static void logWarn(String tag, Object... msg) { write(Log.WARN, tag, msg); }
    public static void logWarning(String tag, Object... msg) { write(Log.WARN, tag, msg); }
    public static void warnObjects(String tag, Object... msg) { write(Log.WARN, tag, msg); }

    public static void e(String tag, Object... msg) { write(Log.ERROR, tag, msg); }
    public static void error(String tag, Object... msg) { write(Log.ERROR, tag, msg); }
    public static void logError(String tag, Object... msg) { write(Log.ERROR, tag, msg); }
    public static void errorObjects(String tag, Object... msg) { write(Log.ERROR, tag, msg); }
    public static void errorThrowable(String tag, Object... msg) { write(Log.ERROR, tag, msg); }
    public static void logException(String tag, Object... msg) { write(Log.ERROR, tag, msg); }

    /** Joins the parts; a Throwable part is written with its stack trace. */
    public static String join(Object... msg) {
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            if (o instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) o));
            } else {
                sb.append(o);
            }
        }
        return sb.toString();
    }

    private static void write(int priority, String tag, Object... msg) {
        if (!sDebug) {
            return;
        }
        Log.println(priority, tag == null ? "DebugLog" : tag, join(msg));
    }
}
