/*
 * Static logging gate in which each method first checks the shared enabled flag, written by
 * setEnabled and read by isEnabled, and only then would forward to android.util.Log. Because DEBUG
 * is a compile-time false, the Log calls are never reached, and logInfo, logFatal, logMessage and
 * logWarning have empty bodies, so no method here writes anything.
 */
package com.velreren.qyapm.agent.android.apmlog;

public class ApmLog {

    private static final String TAG_QYAPM = "qyapm";
    private static final String TAG_WAPM = "wapm";
    private static final String TAG_HTTPAPM = "apm-httpapm";
    private static final String TAG_BIZTRACE = "apm-biztrace";
    private static final String TAG_COMMON_DELIVER = "apm-common-deliver";

    /**
     * Static and shared by every method, so one setEnabled call switches the whole class; it is a
     * plain field with no volatile or locking, so a write on one thread carries no visibility
     * guarantee for another.
     */
    private static boolean enabled = false;
    private static final boolean DEBUG = false;

    /**
     * The only method that takes a caller-chosen tag; the others all use the qyapm tag.
     */
    public static void logTagged(String tag, String msg) {
        if (!enabled) return;

        if (DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void logDebug(String msg) {
        if (!enabled) return;

        if (DEBUG) {
            android.util.Log.d(TAG_QYAPM, msg);
        }
    }

    public static void logError(String msg) {
        if (!enabled) return;

        if (DEBUG) {
            android.util.Log.e(TAG_QYAPM, msg);
        }
    }

    public static void logNotice(String msg) {
        if (!enabled) return;

        if (DEBUG) {
            android.util.Log.d(TAG_QYAPM, msg);
        }
    }

    public static void logTrace(String msg) {
        if (!enabled) return;

        if (DEBUG) {
            android.util.Log.d(TAG_QYAPM, msg);
        }
    }

    public static void logVerbose(String msg) {
        if (!enabled) return;

        if (DEBUG) {
            android.util.Log.d(TAG_QYAPM, msg);
        }
    }

    public static void logFine(String msg) {
        if (!enabled) return;

        if (DEBUG) {
            android.util.Log.d(TAG_QYAPM, msg);
        }
    }

    public static void logInfo(String msg) {}

    public static void logFatal(String msg) {}

    public static void logMessage(String msg) {}

    public static void logWarning(String msg) {}

    public static void logWithCause(String msg, String cause) {
        if (!enabled) return;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ApmLog.enabled = enabled;
    }
}
