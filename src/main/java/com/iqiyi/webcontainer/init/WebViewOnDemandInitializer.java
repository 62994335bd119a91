/*
 * Holds one replaceable initialization hook and runs it when asked. setHandler installs a custom
 * handler, and runInitializer calls it, falling back to a default that only logs when none is set;
 * any exception from the hook is logged and not rethrown.
 */
package com.iqiyi.webcontainer.init;

import com.iqiyi.webview.logging.LogUtils2;

/**
 * QYWebView Initializer
 */
public class WebViewOnDemandInitializer {
    private static final String TAG = "WebViewOnDemandInitializer";

    private static final InitializeHandler defaultHandler = new InitializeHandler() {
        @Override
        public void checkInit() {
            LogUtils2.debug(TAG, "Default on-demand initializer is running. Do nothing.");
        }
    };

    private static InitializeHandler customHandler = null;

    public static void runInitializer() {
        LogUtils2.debug(TAG, "Run on-demand initializer.");
        try {
            currentHandler().checkInit();
        } catch (Exception e) {
            LogUtils2.debug(TAG, "Fail to run on-demand initializer.");
        }
    }

    /**
     * Reads the field once so the null test and the returned value agree. Passing null to
     * setHandler restores the default.
     */
    private static InitializeHandler currentHandler() {
        InitializeHandler handler = customHandler;
        return handler == null ? defaultHandler : handler;
    }

    public static void setHandler(InitializeHandler handler) {
        WebViewOnDemandInitializer.customHandler = handler;
    }

    public interface InitializeHandler {
        void checkInit();
    }
}
