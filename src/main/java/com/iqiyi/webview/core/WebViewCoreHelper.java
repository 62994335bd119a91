/*
 * Hands out fresh WebViewCore instances through a lazily created, double-checked singleton.
 */
package com.iqiyi.webview.core;

import android.content.Context;

import com.iqiyi.webview.logging.LogUtils2;

/**
 * 获取各个模块的WebView基础核心（WebViewCore）工具类
 */
public class WebViewCoreHelper {

    private static final String TAG = "WebViewCoreHelper";

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance; destroy
     * clears it and the next getInstance makes a new one.
     */
    private static volatile WebViewCoreHelper instance;

    private WebViewCoreHelper() {
    }

    public static WebViewCoreHelper getInstance() {
        if (instance == null) {
            synchronized (WebViewCoreHelper.class) {
                if (instance == null) {
                    instance = new WebViewCoreHelper();
                }
            }
        }
        return instance;
    }

    public void destroy() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Builds a new WebViewCore on every call, returning null for a null context or when
     * construction throws.
     */
    public WebViewCore obtain(Context applicationContext) {
        if (applicationContext == null) {
            return null;
        }

        WebViewCore webViewCore = null;

        try {
            webViewCore = new WebViewCore(applicationContext);
        } catch (Throwable t) {
            LogUtils2.warn(TAG, "obtain(): fail to create WebViewCore");
        }

        return webViewCore;
    }

}
