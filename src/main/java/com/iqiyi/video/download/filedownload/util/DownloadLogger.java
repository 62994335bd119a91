/*
 * Thin static wrappers that pass a tag and message parts to DebugLog and report whether debug
 * logging is on.
 */
package com.iqiyi.video.download.filedownload.util;

import org.velreren.android.corejar.debug.DebugLog;

public class DownloadLogger {
    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }

    public static boolean isEnabled(){
        return DebugLog.isDebug();
    }

    public static void logDebug(String tag, Object... msg) {
        DebugLog.logDebug(tag, msg);
    }
}
