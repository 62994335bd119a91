/*
 * Connects WebView client events to the bridge. Page lifecycle, resource loads and errors go to
 * every registered WebViewListener, and SSL errors go to one optional SSL listener. Resource
 * requests pass through an ordered chain of interceptors, and navigations are passed to the
 * bridge's intent launcher. Each listener fan-out returns early when the bridge gives no listener
 * list, and onPageStarted resets the bridge with the new URL before any listener sees the start.
 */
package com.iqiyi.webview.webcore;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.webview.listener.RequestInfo;
import com.iqiyi.webview.listener.WebResourceError2;
import com.iqiyi.webview.listener.CompatWebResourceResponse;
import com.iqiyi.webview.listener.WebViewListener;
import com.iqiyi.webview.listener.WebViewRequestInterceptor;
import com.iqiyi.webview.listener.WebViewSslErrorListener;

import java.util.Iterator;
import java.util.List;

/**
 * 将WebViewClient中的事件对接到Bridge中.
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * Supplied at construction and never replaced, so every callback reads the same bridge's
     * listeners and interceptors.
     */
    private final BridgeImpl bridge;

    public BridgeWebViewClient(BridgeImpl bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (bridge.getWebViewListeners() == null) {
            return;
        }
        Iterator<WebViewListener> iterator = bridge.getWebViewListeners().iterator();
        while (iterator.hasNext()) {
            WebViewListener webViewListener = iterator.next();
            webViewListener.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (bridge.getWebViewListeners() == null) {
            return;
        }
        // Listeners get onPageLoaded only when the view reports progress 100; a finish reported
        // at, say, 80 is not passed on.
        if (view.getProgress() == 100) {
            Iterator<WebViewListener> iterator = bridge.getWebViewListeners().iterator();
            while (iterator.hasNext()) {
                WebViewListener webViewListener = iterator.next();
                webViewListener.onPageLoaded(view, url);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // The reset runs before the listener null check, so the bridge is reset for every page
        // start even when no listeners exist.
        bridge.reset(url);
        if (bridge.getWebViewListeners() == null) {
            return;
        }
        Iterator<WebViewListener> iterator = bridge.getWebViewListeners().iterator();
        while (iterator.hasNext()) {
            WebViewListener webViewListener = iterator.next();
            webViewListener.onPageStarted(view, url, favicon);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (bridge.getWebViewListeners() == null) {
            return;
        }
        // The request and error are converted once into RequestInfo and WebResourceError2, and the
        // same objects are shared by all listeners.
        RequestInfo requestInfo = new RequestInfo(request.getUrl().toString(), request.getMethod(), request.isForMainFrame());
        WebResourceError2 webResourceError = new WebResourceError2(error.getErrorCode(), error.getDescription().toString());
        Iterator<WebViewListener> iterator = bridge.getWebViewListeners().iterator();
        while (iterator.hasNext()) {
            WebViewListener webViewListener = iterator.next();
            webViewListener.onReceivedError(view, requestInfo, webResourceError);
        }


    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        if (bridge.getWebViewListeners() == null) {
            return;
        }

        // Listeners receive the platform's error response unchanged, along with the converted
        // request details.
        RequestInfo requestInfo = new RequestInfo(request.getUrl().toString(), request.getMethod(), request.isForMainFrame());
        Iterator<WebViewListener> iterator = bridge.getWebViewListeners().iterator();
        while (iterator.hasNext()) {
            WebViewListener webViewListener = iterator.next();
            webViewListener.onReceivedHttpError(view, requestInfo, errorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        // A registered SSL listener takes over the decision and the default handling is skipped;
        // otherwise WebViewClient's default applies, which cancels the load.
        WebViewSslErrorListener sslErrorListener = bridge.getSslErrorListener();
        if (sslErrorListener != null) {
            sslErrorListener.onReceivedSslError(view, handler, error);
            return;
        }
        super.onReceivedSslError(view, handler, error);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Interceptors are asked in list order and the first non-null response wins. The
        // CompatWebResourceResponse.EMPTY sentinel, matched by identity, stops the chain and
        // returns null so WebView loads normally. For example, if A returns null and B returns
        // EMPTY, C is never asked and null is returned.
        RequestInfo requestInfo = new RequestInfo(url);
        List<WebViewRequestInterceptor> webViewRequestInterceptorList = bridge.getRequestInterceptors();
        if (webViewRequestInterceptorList != null) {
            for (WebViewRequestInterceptor webViewRequestInterceptor : webViewRequestInterceptorList) {
                WebResourceResponse webResourceResponse = webViewRequestInterceptor.shouldInterceptRequest(view, requestInfo);
                if (webResourceResponse == CompatWebResourceResponse.EMPTY) {
                    return null;
                }
                if (webResourceResponse != null) {
                    return webResourceResponse;
                }
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        // Returns whatever launchIntent decides; true tells WebView not to load the URL itself.
        return bridge.launchIntent(url);

    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The legacy string overload parses the URL and then follows the same launchIntent path.
        Uri uri = Uri.parse(url);
        return bridge.launchIntent(uri);
    }


    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Works like the string overload, but the RequestInfo also carries the HTTP method and the
        // main-frame flag.
        RequestInfo requestInfo = new RequestInfo(request.getUrl().toString(), request.getMethod(), request.isForMainFrame());
        List<WebViewRequestInterceptor> webViewRequestInterceptorList = bridge.getRequestInterceptors();
        if (webViewRequestInterceptorList != null) {
            for (WebViewRequestInterceptor webViewRequestInterceptor : webViewRequestInterceptorList) {
                WebResourceResponse webResourceResponse = webViewRequestInterceptor.shouldInterceptRequest(view, requestInfo);
                if (webResourceResponse == CompatWebResourceResponse.EMPTY) {
                    return null;
                }
                if (webResourceResponse != null) {
                    return webResourceResponse;
                }
            }
        }
        return null;
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        if (bridge.getWebViewListeners() == null) {
            return;
        }
        // The legacy error callback gives only the failing URL, so RequestInfo is built from the
        // URL alone.
        RequestInfo requestInfo = new RequestInfo(failingUrl);
        WebResourceError2 webResourceError = new WebResourceError2(errorCode, description);
        Iterator<WebViewListener> iterator = bridge.getWebViewListeners().iterator();
        while (iterator.hasNext()) {
            WebViewListener webViewListener = iterator.next();
            webViewListener.onReceivedError(view, requestInfo, webResourceError);
        }

    }
}
