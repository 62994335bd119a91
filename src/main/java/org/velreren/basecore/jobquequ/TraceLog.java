package org.velreren.basecore.jobquequ;

import org.velreren.android.corejar.debug.DebugLog;

/** Timing lines of the job queue, written to the debug log. */
public class TraceLog {
    public static void log(String tag, String message) {
        DebugLog.v(tag, System.currentTimeMillis(), " ", message);
    }
}
