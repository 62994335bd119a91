/*
 * On page start it calls WebViewBridge.loadUrl and records the started url with InteractTool. On
 * page load it calls WebViewBridge.evaluateScript.
 */
package com.iqiyi.webview.legacy;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.iqiyi.webview.listener.WebViewListener;
import com.velreren.baselib.utils.InteractTool;
import com.velreren.webbridge.WebViewBridge;

public class LegacyPageListener extends WebViewListener {
    @Override
    public void onPageLoaded(WebView webView, String url) {
        WebViewBridge.evaluateScript(webView, "");
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        WebViewBridge.loadUrl(webView, "");

        InteractTool.recordPageUrl(url);
    }
}
