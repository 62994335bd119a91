/*
 * Gathers page lifecycle, progress, title and error callbacks from both the page client and the
 * chrome client into one listener. Every method has an empty body, so a subclass overrides only
 * the events it cares about.
 */
package com.iqiyi.webview.listener;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * 将WebViewClient和WebChromeClient的回调合并到一个监听类中
 */
public abstract class WebViewListener {

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    /**
     * 页面资源加载时回调
     */
    public void onLoadResource(WebView webview, String url) {

    }

    public void onPageLoaded(WebView webView, String url) {
    }

    /**
     * The request is described with RequestInfo and the error with WebResourceError2, so this
     * callback works below API 21.
     */
    public void onReceivedError(WebView webView, RequestInfo request, WebResourceError2 error) {

    }

    public void onProgressChanged(WebView webview, int newProgress) {

    }

    public void onReceivedTitle(WebView webView, String title) {

    }

    /**
     * 收到Http错误
     */
    public void onReceivedHttpError(WebView webView, RequestInfo request, WebResourceResponse errorResponse) {

    }


}
