/*
 * Adapts WebViewListener and request-interceptor callbacks to the QYWebviewCorePanel and its
 * CustomWebViewClient, so that client keeps receiving page start, finish, resource, error and
 * request events. The client is taken from the panel once, at construction. setBridge must run
 * before onPageLoaded or onReceivedHttpError, since both use the bridge directly to inject scripts
 * and read the current page url.
 */
package com.iqiyi.webview.legacy;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.interactive.CustomWebViewClient;
import com.iqiyi.webcontainer.utils.UrlUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.listener.RequestInfo;
import com.iqiyi.webview.listener.WebResourceError2;
import com.iqiyi.webview.listener.WebViewListener;
import com.iqiyi.webview.listener.WebViewRequestInterceptor;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.media.BaselineHelper;
import com.iqiyi.webview.qos.PingbackQosHelper;

import host.cache.data.model.HostCacheEntry;

public class LegacyWebViewListener extends WebViewListener implements WebViewRequestInterceptor, BridgeAware {

    private final static String TAG = "LegacyWebViewListener";

    private final QYWebviewCorePanel panel;
    private final CustomWebViewClient webViewClient;
    private Bridge bridge;

    /**
     * The panel must be non-null here because its client is read immediately.
     */
    public LegacyWebViewListener(QYWebviewCorePanel panel) {
        this.panel = panel;
        this.webViewClient = panel.getWebViewClient();
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        webViewClient.onLoadResource(webView, url);
    }

    @Override
    public void onPageLoaded(WebView webView, String url) {
        // Installs a window.onerror handler and sends navigation and resource timing to
        // window.qyJsCollector. Each part sits in its own try block, so a page without the
        // collector raises nothing.
        String eval = "window.onerror = function(msg,script,line,col,error){try{window.qyJsCollector.jserror(msg,script,line,col,error.stack);}catch(e){}};"+
                "try{window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing),JSON.stringify(window.performance.navigation));}catch(e){}"+
                "try{window.qyJsCollector.resourceTiming(window.location.href,JSON.stringify(window.performance.getEntries()));}catch(e){}";
        bridge.eval(eval);

        // baseline hook 方案
        if(BaselineHelper.isBaselineAllowed(url)) {
            LogUtils2.debug(TAG, "webview common hook eval!");
            // The baseline token script is injected only for urls BaselineHelper allows, and only
            // after the collector script.
            bridge.eval(BaselineHelper.getBaselineToken());
        }
        // The client hears of page finish only after the scripts have been passed to eval.
        webViewClient.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        webViewClient.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // Progress and title updates are dropped when no panel is present.
        if (this.panel != null) {
            this.panel.onProgressChange(progress);
        }
    }

    @Override
    public void onReceivedError(WebView webView, RequestInfo request, WebResourceError2 error) {
        LogUtils2.debug(TAG, "onReceivedError in api 23 : error code = ", " = ", error.getErrorCode(),
                "error des =", error.getDescription());

        //主页面出错时上报当前的 pingback
        if (request.isForMainFrame() && panel != null) {
            PingbackQosHelper.reportFailed(panel.getCurrentPingbackModelWrapper());
        }

        //如果原始url是https，但是访问有问题，则把url转换成http格式再加载一次
        if (panel != null && panel.existReplaceHttpSchemeUrl(request.getUrl())) {
            String replacedUrl = UrlUtils.toHttp(request.getUrl());
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl(replacedUrl);
                    }
                }
            }, 200);
            return;
        }

        // Subresource errors stop here; only main-frame errors reach the client, in its code,
        // description and url form.
        if (request.isForMainFrame()) {
            webViewClient.onReceivedError(webView, error.getErrorCode(), error.getDescription(), request.getUrl());
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedHttpError(WebView webView, RequestInfo request, WebResourceResponse errorResponse) {
        int statusCode = errorResponse.getStatusCode();

        LogUtils2.debug(TAG, "receice HttpError = " + statusCode);

        // Only a failure of the current page's own url counts. The status is stored as a string,
        // so 404 becomes "404", on that url's HostCacheEntry if one exists.
        if (bridge.getUrl() != null && bridge.getUrl().equals(request.getUrl())) {
            HostCacheEntry coreInfo = WebDelegateRegistry.getInstance().getCoreInfo(bridge.getUrl());
            if (coreInfo != null) {
                coreInfo.httpStatusCode = "" + statusCode;
                LogUtils2.warn(TAG, "current page url receice HttpError = " + statusCode);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (this.panel != null) {
            this.panel.onTitleChange(title);
        }
    }

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, RequestInfo request) {
        // API 21 and later pass a full WebResourceRequest; older versions pass only the url
        // string.
        if (Build.VERSION.SDK_INT >= 21) {
            return webViewClient.shouldInterceptRequest(webView, request.toWebResourceRequest());
        } else {
            return webViewClient.shouldInterceptRequest(webView, request.getUrl());
        }
    }
}
