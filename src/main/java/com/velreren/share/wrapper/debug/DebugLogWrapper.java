/*
 * Static logging facade that forwards to a replaceable IDebuglog, DebugLogDelegate by default.
 * setDelegate ignores null, so the forwarding calls never reach a null delegate.
 */
package com.velreren.share.wrapper.debug;

import com.velreren.share.delegate.IDebuglog;

/**
 * Wrapper around DebugLog
 * 打印日志
 */
public class DebugLogWrapper {
    private static IDebuglog delegate = new DebugLogDelegate();

    public static boolean isDebug() {
        return delegate.isDebug();
    }

    public static void setDebug(boolean debug) {
        delegate.setDebug(debug);
    }

    public static void log(String tag, Object... params) {
        delegate.log(tag, params);
    }

    public static void setDelegate(IDebuglog debugLog) {
        if (debugLog != null) {
            delegate = debugLog;
        }
    }
}
