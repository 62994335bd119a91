package com.iqiyi.webview.legacy;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webview.listener.RequestInfo;
import com.iqiyi.webview.listener.WebViewRequestInterceptor;
import com.iqiyi.webview.performance.cache.WebCacheManager;
import com.iqiyi.webview.performance.switches.PerfSwitchHelper;

import java.io.InputStream;

/**
 * Serves a page's HTML from the memory pre-cache when it was fetched ahead.
 */
public class MemoryPreCacheInterceptor implements WebViewRequestInterceptor {

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, RequestInfo request) {
        if (!PerfSwitchHelper.isMemoryPreCacheEnabled()) {
            return null;
        }
        InputStream cached = WebCacheManager.getInstance().getCacheInputStream(request.getUrl());
        if (cached == null) {
            return null;
        }
        return new WebResourceResponse("text/html", "utf-8", cached);
    }
}
