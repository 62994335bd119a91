package com.iqiyi.webview.listener;

import android.webkit.DownloadListener;

/**
 * Download listener that the bridge sets on its WebView.
 */
public interface WebViewDownloadListener extends DownloadListener {
}
