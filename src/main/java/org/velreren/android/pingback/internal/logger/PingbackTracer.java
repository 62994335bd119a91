package org.velreren.android.pingback.internal.logger;

import android.os.SystemClock;

/**
 * Logs the manager's setup steps (keys set, managers created or missing) with the time since
 * init(), to follow the order in which the app set pingback up.
 */
public final class PingbackTracer {
    private static final String TAG = "PingbackManager.Tracer";
    private static long startMillis;

    private PingbackTracer() {
    }

    public static void init() {
        startMillis = SystemClock.elapsedRealtime();
    }

    public static void trace(String action, String value) {
        PingbackLogger.debug(TAG, "+", SystemClock.elapsedRealtime() - startMillis, "ms ", action, " ", value);
    }
}
