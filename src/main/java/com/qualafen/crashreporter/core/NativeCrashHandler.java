/*
 * A deprecated, lazily created singleton whose only behaviour is returning the last native crash
 * path that XCrashWrapper reports.
 */
package com.qualafen.crashreporter.core;

public class NativeCrashHandler {

    private static NativeCrashHandler instance = null;

    private NativeCrashHandler() {
    }

    @Deprecated
    public static synchronized NativeCrashHandler getInstance() {
        if (instance == null) {
            instance = new NativeCrashHandler();
        }
        return instance;
    }

    @Deprecated
    public String getLog() {
        return XCrashWrapper.getInstance().getLastNativePath();
    }
}
