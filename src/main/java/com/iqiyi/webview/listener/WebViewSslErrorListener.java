package com.iqiyi.webview.listener;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Decides what to do with a certificate error; the handler must be told to proceed or cancel.
 */
public interface WebViewSslErrorListener {

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
