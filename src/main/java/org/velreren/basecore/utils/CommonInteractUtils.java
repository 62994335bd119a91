package org.velreren.basecore.utils;

import android.util.Log;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.Map;

/**
 * Where the base libraries report what went wrong: each report is written to the error log with its module,
 * tag, level ("1" fatal .. "3" minor) and extra values.
 */
public class CommonInteractUtils {

    private static final String TAG = "CommonInteractUtils";

    public static void reportException(Throwable t, String module, String tag, String level, Map<String, String> extra) {
        DebugLog.e(TAG, "[", module, "/", tag, "/level ", level, "] ", t == null ? "null" : Log.getStackTraceString(t),
                extra == null || extra.isEmpty() ? "" : " " + extra);
    }
}
