package org.velreren.android.pingback.internal.logger;

import android.util.Log;

import org.velreren.android.pingback.logger.IPingbackLogger;

/**
 * The pingback library's log. Lines go to the logger the app set (setLogger), or to the Android
 * log while debug is on; checks such as isDebug() tell whether detailed logging is wanted.
 */
public final class PingbackLogger {
    private static volatile IPingbackLogger logger;
    private static volatile boolean debug;

    private PingbackLogger() {
    }

    public static void setLogger(IPingbackLogger pingbackLogger) {
        logger = pingbackLogger;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        IPingbackLogger l = logger;
        return debug || (l != null && l.isDebug());
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static boolean isLogEnabled() {
        return isDebug();
    }

    public static boolean isVerbose() {
        return isDebug();
    }

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            sb.append(o);
        }
        return sb.toString();
    }

    public static void verbose(String tag, Object... msg) {
        IPingbackLogger l = logger;
        if (l != null) {
            l.v(tag, msg);
        } else if (debug) {
            Log.v(tag, join(msg));
        }
    }

    public static void logVerbose(String tag, Object... msg) {
        verbose(tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        IPingbackLogger l = logger;
        if (l != null) {
            l.d(tag, msg);
        } else if (debug) {
            Log.d(tag, join(msg));
        }
    }

    public static void log(String tag, Object... msg) {
        debug(tag, msg);
    }

    public static void logWithValues(String tag, Object... msg) {
        debug(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, Object... msg) {
        IPingbackLogger l = logger;
        if (l != null) {
            l.i(tag, msg);
        } else if (debug) {
            Log.i(tag, join(msg));
        }
    }

    public static void warn(String tag, Object... msg) {
        IPingbackLogger l = logger;
        if (l != null) {
            l.w(tag, msg);
        } else if (debug) {
            Log.w(tag, join(msg));
        }
    }

    public static void warnException(String tag, Throwable tr) {
        IPingbackLogger l = logger;
        if (l != null) {
            l.w(tag, tr);
        } else if (debug) {
            Log.w(tag, tr);
        }
    }

    public static void error(String tag, Object... msg) {
        IPingbackLogger l = logger;
        if (l != null) {
            l.e(tag, msg);
        } else if (debug) {
            Log.e(tag, join(msg));
        }
    }

    public static void error(String tag, Throwable tr) {
        IPingbackLogger l = logger;
        if (l != null) {
            l.e(tag, tr);
        } else if (debug) {
            Log.e(tag, "", tr);
        }
    }

    public static void logError(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void logException(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void logThrowable(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void logStackTrace(String tag, Throwable tr) {
        debug(tag, Log.getStackTraceString(tr));
    }
}
