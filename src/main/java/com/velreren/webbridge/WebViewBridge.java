/*
 * Static hooks for loading URLs, running scripts, logging, and reporting stats on a WebView; every
 * method body is empty.
 */
package com.velreren.webbridge;

import android.webkit.WebView;

public class WebViewBridge {
    static public void loadUrl(WebView webview, String url) {}

    static public void logMessage(String name) {}
    static public void logError(String name) {}
    static public void reportStat(String event, Long dur, Long ts, Integer weight, String stat) {}
    static public void evaluateScript(WebView webview, String script) {}
}
