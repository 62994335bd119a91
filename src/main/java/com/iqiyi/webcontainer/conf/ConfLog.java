package com.iqiyi.webcontainer.conf;

import com.iqiyi.webview.logging.LogUtils2;

/**
 * Trace of how the container loads a page: each step of a URL's preparation, the bridge calls and
 * their answers, and the offline cache events. It goes to the debug log and, while the remote
 * console is on, to the console.
 */
public class ConfLog {

    private static final String TAG = "ConfLog";

    public static void log(String step, String value) {
        LogUtils2.debug(TAG, step, ": ", value);
        if (QYWebDebugTools.getInstance().isActive()) {
            QYWebDebugTools.getInstance().log(step + ": " + value);
        }
    }

    public static void logUrl(String url) {
        log("load url", url);
    }

    public static void logStep(String step, String url) {
        log(step, url);
    }

    public static void record(String url) {
        log("navigate", url);
    }

    public static void logInvoke(String func, int callbackHandle, String arguments) {
        log("invoke " + func + "#" + callbackHandle, arguments);
    }

    public static void logEvent(String event, String url) {
        log(event, url);
    }

    public static void report(String event, String url) {
        log(event, url);
    }
}
