/*
 * Drives a QYWebviewCorePanel's web view through loading, pausing, resuming and teardown. Each
 * load entry point first asks WebViewBusinessUtil to hand the URL to a native player, finishing
 * the host activity and stopping if it does; otherwise the URL is usually prepared, the host
 * cookie is synced when the host switch allows it, the page is loaded, and the resulting user
 * agent is saved. The host delegate and shared flags come from WebDelegateRegistry. A matched
 * template URL can replace a normal load with JavaScript that is evaluated from a cached bundle or
 * fetched from the network, falling back to a plain load on failure. The static preloadHtml and
 * the isFirstLoad field decide the path taken by loadUrlWithInitCheck and are reset by destroy.
 */
package com.iqiyi.webcontainer.dependent;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.commonwebview.QYWebViewCoreBridgerAgentCallbackImp;
import com.iqiyi.webcontainer.conf.ConfLog;
import com.iqiyi.webcontainer.conf.WebPreloadConfig;
import com.iqiyi.webcontainer.cons.JsBridgeState;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.template.IRequestBundleCallback;
import com.iqiyi.webcontainer.template.TemplateBundleManager;
import com.iqiyi.webcontainer.template.TemplateUrlMatcher;
import com.iqiyi.webcontainer.utils.WebViewBusinessUtil;
import com.iqiyi.webcontainer.utils.WebViewTimeUtils;
import com.iqiyi.webcontainer.view.PanelPool;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebviewCoreCache;
import com.iqiyi.webview.legacy.JsSdkInterceptor;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import host.cache.data.model.HostCacheEntry;

public class WebPanelLifecycle {
    /**
     * When the panel configuration's loadFlags contain this text, logCookieAndUserAgent returns
     * before preparing the URL or syncing cookies.
     */
    private static final String PROXY_OFF_FLAG = "proxyOff";
    private static final String LOG_TAG = "CommonLifecycles";
    /**
     * Static, so one value is shared by every instance; destroy resets it to empty.
     */
    private static String preloadHtml = "";
    private boolean isFirstLoad = false;

    /**
     * Teardown order: pingbacks are flushed and the host delegate destroyed even when panel is
     * null, then clients and UI delegates are released before the web view, and global listeners
     * and the panel pool are cleared last.
     */
    public void destroy(QYWebviewCorePanel panel, QYWebviewCore webviewCore) {
        String tempURL = null;
        if (panel != null) {
            tempURL = panel.getCurrentPagerUrl();
        }
        // Prefers the page URL currently shown and falls back to the panel's configured URL; with
        // a null panel the flush receives null.
        if (StringUtils.isEmpty(tempURL) && panel != null) {
            tempURL = panel.getURL();
        }
        WebViewBusinessUtil.flushPingbacks(tempURL);
        preloadHtml = "";
        isFirstLoad = false;

        if (WebDelegateRegistry.getInstance().webDependentDelegate != null) {
            WebDelegateRegistry.getInstance().webDependentDelegate.destroy();
        }
        if (panel == null) {
            return;
        }
        if (panel.getWebChromeClient() != null) {
            panel.getWebChromeClient().onDestroy();
        }
        if (panel.getUiDelegate() != null) {
            panel.getUiDelegate().destroy();
        }
        // The registry's UI delegate is also nulled so the next panel does not reuse one that was
        // already destroyed.
        if (WebDelegateRegistry.getInstance().getUiDelegate() != null) {
            WebDelegateRegistry.getInstance().getUiDelegate().destroy();
            WebDelegateRegistry.getInstance().setUiDelegate(null);
        }

        if (webviewCore != null) {
            // Hides and empties the web view before destroying it; any throwable is only logged so
            // the remaining teardown below still runs.
            try {
                webviewCore.setVisibility(View.GONE);
                webviewCore.clearHistory();
                webviewCore.removeAllViews();
                panel.removeAllViews();
                webviewCore.destroy();
                WebviewCoreCache.getInstance().release();
            } catch (Throwable e) {
                ExceptionUtils.logThrowable(e);
                LogUtils2.verbose(LOG_TAG, "onDestroy e = ", e.toString());
            }
        }
        if (panel.mCallback != null) {
            panel.mCallback = null;
        }
        // Finishes only a QYWebContainer host that is not already finishing; any other host
        // activity is left open.
        if (panel.mHostActivity != null
                && (panel.mHostActivity instanceof QYWebContainer)
                && !panel.mHostActivity.isFinishing()) {
            panel.mHostActivity.finish();
        }
        //删除全局监听器
        WebDelegateRegistry.getInstance().clearContainerPerAndActyRestListener();
        WebDelegateRegistry.getInstance().setWebLoadFinishCallback(null);
        PanelPool.getInstance().clear();
        LogUtils2.verbose(LOG_TAG, "onDestroy ");

    }

    /**
     * Unlike loadUrlWithHeaders and loadUrlDirect, this path also handles redirect_domain, runs
     * prepareUrlForLoad and can replace the load with a cached template.
     */
    public void loadFilteredUrl(QYWebviewCorePanel panel, final QYWebviewCore webviewCore, String url) {
        ConfLog.logUrl(url);
        if (panel == null || webviewCore == null) {
            return;
        }
        // 调用宿主功能：比如是播放的话，播放视频
        if (WebViewBusinessUtil.tryOpenNativePlayer(panel, url)) {
            //停止加载网页?
            panel.mHostActivity.finish();
            return;
        }

        // For a URL whose redirect_domain query value is X, the page loads with the header
        // Referer: X and returns, skipping URL preparation, cookie sync, the template path and
        // saving the user agent. An empty or missing parameter falls through to the normal path.
        if (url.contains("redirect_domain")) {
            String referer = Uri.parse(url).getQueryParameter("redirect_domain");
            if (!StringUtils.isEmpty(referer)) {
                Map<String, String> requesHeader = new HashMap<>();
                requesHeader.put("Referer", referer);
                webviewCore.loadUrl(url, requesHeader);

                LogUtils2.verbose(LOG_TAG, "redirect_domain request，add to header");
                return;
            }
        }
        String tempUrl = WebViewBusinessUtil.prepareUrlForLoad(panel, url);

        ConfLog.logStep("after Filter", tempUrl);

        // 同步cookies
        String loadUrl = tempUrl;
        if (isCookieSyncEnabled(panel)) {
            syncCookie(panel, loadUrl);
            LogUtils2.verbose(LOG_TAG, "syncCookie");
        } else {
            LogUtils2.verbose(LOG_TAG, "intercept url");
        }
        //开始正式加载

        LogUtils2.verbose(LOG_TAG, "loadUrlOk = ", loadUrl);
        ConfLog.logStep("last load url ", loadUrl);
        // Matching uses the original url, while everything loaded or evaluated below uses the
        // prepared loadUrl.
        String templateUrl = TemplateUrlMatcher.getInstance().matchTemplateUrl(url);
        // The template path needs both a matched template URL and a core that allows template
        // preloading; then the bridge is reset, the cache entry is flagged, loading is dismissed,
        // history is rewritten to loadUrl and the template script is evaluated instead of a page
        // load.
        if (StringUtils.isNotEmpty(templateUrl) && webviewCore.isPreloadTemplate()) {
            WebDelegateRegistry.getInstance().setInited(true);
            if (panel.getBridge() != null) {
                //在加载命名模版之前先reset掉核心info
                panel.getBridge().reset(loadUrl);
            }
            markTemplatePreloaded(loadUrl);
            dismissLoading(panel);
            replaceHistoryState(webviewCore, loadUrl);
            injectFmpTimingScript(webviewCore, loadUrl);
            loadCachedTemplate(panel, webviewCore, loadUrl, templateUrl);
        } else {
            webviewCore.loadUrl(loadUrl);
        }
        // Runs after both the template and the plain branch.
        saveUserAgent(panel);
    }

    /**
     * Loads the raw url with the caller's headers; there is no prepareUrlForLoad or
     * redirect_domain handling here, and it returns early on an empty url, a null panel or a
     * missing web view.
     */
    public void loadUrlWithHeaders(QYWebviewCorePanel panel, String url, Map<String, String> headers) {
        if (StringUtils.isEmpty(url) || panel == null) {
            return;
        }

        // 调用宿主功能：比如是播放的话，播放视频
        if (WebViewBusinessUtil.tryOpenNativePlayer(panel, url)) {
            //停止加载网页?
            panel.mHostActivity.finish();
            return;
        }

        // 同步cookies
        WebView webview = panel.getWebview();
        if (webview == null) {
            LogUtils2.fatal(LOG_TAG, "webView is null");
            return;
        }
        if (isCookieSyncEnabled(panel)) {
            syncCookie(panel, url);
            LogUtils2.verbose(LOG_TAG, "syncCookie");
        } else {
            LogUtils2.verbose(LOG_TAG, "intercept url");
        }
        //开始正式加载

        LogUtils2.verbose(LOG_TAG, "loadUrl = ", url);
        webview.loadUrl(url, headers);
        saveUserAgent(panel);
    }

    /**
     * Every return path turns preloading off in WebPreloadConfig, so the preload branch can be
     * taken at most once until something enables it again. Cookies are not synced on this path.
     */
    public void loadUrlWithInitCheck(QYWebviewCorePanel panel, String url) {
        if (url.contains("redirect_domain")) {
            String referer = Uri.parse(url).getQueryParameter("redirect_domain");
            if (!StringUtils.isEmpty(referer)) {

                Map<String, String> requesHeader = new HashMap<>();
                requesHeader.put("Referer", referer);
                panel.getWebview().loadUrl(url, requesHeader);

                LogUtils2.verbose(LOG_TAG, "redirect_domain request，add to header");
                WebPreloadConfig.getInstance().setPreloadEnabled(false);
                return;
            }
        }

        // 调用宿主功能：比如是播放的话，播放视频
        if (WebViewBusinessUtil.tryOpenNativePlayer(panel, url)) {
            //停止加载网页?
            panel.mHostActivity.finish();
            WebPreloadConfig.getInstance().setPreloadEnabled(false);
            return;
        }


        String tempUrl = WebViewBusinessUtil.prepareUrlForLoad(panel, url);

        //开始正式加载

        if (WebPreloadConfig.getInstance().isPreloadEnabled() && !isFirstLoad) {
            if (!StringUtils.isEmpty(preloadHtml)) {
                LogUtils2.fatal(LOG_TAG, "finish webview init over，pre laod finish over , begin load data", new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS", java.util.Locale.CHINA).format(new java.util.Date()));
                panel.getWebview().loadDataWithBaseURL(tempUrl, preloadHtml, "text/HTML", "UTF-8", null);
                saveUserAgent(panel);
                WebPreloadConfig.getInstance().setPreloadEnabled(false);
            } else {
                WebPreloadConfig.getInstance().setPreloadEnabled(false);
                LogUtils2.fatal(LOG_TAG, "first load，wait for html load ");
                if (panel.getWebview() != null) {
                    panel.getWebview().loadUrl(tempUrl);
                    saveUserAgent(panel);
                }
            }

        } else {
            LogUtils2.fatal(LOG_TAG, "not first load or load error，use orgin webkit load", new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS", java.util.Locale.CHINA).format(new java.util.Date()));
            panel.getWebview().loadUrl(tempUrl);
            saveUserAgent(panel);
            WebPreloadConfig.getInstance().setPreloadEnabled(false);
        }
    }

    /**
     * Follows the same early exits, URL preparation and cookie sync as a load but never loads the
     * URL; it only logs the resulting cookie length and user agent with a timestamp.
     */
    public void logCookieAndUserAgent(QYWebviewCorePanel panel, String url) {
        ConfLog.logUrl(url);
        if (panel == null) {
            return;
        }
        // 调用宿主功能：比如是播放的话，播放视频
        if (WebViewBusinessUtil.tryOpenNativePlayer(panel, url)) {
            //停止加载网页?
            panel.mHostActivity.finish();
            return;
        }

        if (panel.getWebViewConfiguration() != null && !StringUtils.isEmpty(panel.getWebViewConfiguration().loadFlags)
                && panel.getWebViewConfiguration().loadFlags.contains(PROXY_OFF_FLAG)) {
            //如果配置中有proxyOff 标识，则跳过
            return;
        }
        String tempUrl = WebViewBusinessUtil.prepareUrlForLoad(panel, url);

        ConfLog.logStep("after Filter", tempUrl);
        String loadUrl = tempUrl;
        if (isCookieSyncEnabled(panel)) {
            syncCookie(panel, loadUrl);
            LogUtils2.verbose(LOG_TAG, "syncCookie");
        } else {
            LogUtils2.verbose(LOG_TAG, "intercept url");
        }

        LogUtils2.verbose(LOG_TAG, "loadUrlOk = ", loadUrl);
        ConfLog.logStep("last load url ", loadUrl);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS",
                java.util.Locale.CHINA);
        LogUtils2.fatal(LOG_TAG, "get cookie", "length " + getCookieString(panel, loadUrl).length(),
                sdf.format(new java.util.Date()));

        LogUtils2.fatal(LOG_TAG, "get ua ", this.getUserAgent(panel),
                sdf.format(new java.util.Date()));
    }

    /**
     * Loads the raw url without preparation, then records it with setURL so resumeWebView can
     * compare it with the web view's current URL.
     */
    public void loadUrlDirect(QYWebviewCorePanel panel, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // 调用宿主功能：比如是播放的话，播放视频
        if (WebViewBusinessUtil.tryOpenNativePlayer(panel, url)) {
            //停止加载网页?
            panel.mHostActivity.finish();
            return;
        }

        // 同步cookies
        if (panel.getWebview() != null) {
            if (isCookieSyncEnabled(panel)) {
                syncCookie(panel, url);
                LogUtils2.verbose(LOG_TAG, "syncCookie");
            } else {
                LogUtils2.verbose(LOG_TAG, "intercept url");
            }
            //开始正式加载

            LogUtils2.verbose(LOG_TAG, "loadUrl = ", url);
            panel.getWebview().loadUrl(url);
            saveUserAgent(panel);
            panel.setURL(url);
        } else {
            LogUtils2.verbose(LOG_TAG, "webView is null");
        }
    }

    /**
     * Only the panel's web view is paused; the process-wide JavaScript timers are left running.
     */
    public void pauseWebView(QYWebviewCorePanel panel) {
        if (panel == null) {
            return;
        }
        if (panel.getWebview() != null) {
            panel.getWebview().onPause();
            LogUtils2.verbose(LOG_TAG, "onPause");
        }
    }

    public void resumeWebView(QYWebviewCorePanel panel) {
        if (panel == null) {
            return;
        }
        if (panel.getWebview() != null) {
            //保持h5网页不会因为应用其余部分暂停或恢复所停止
            panel.getWebview().resumeTimers();

            LogUtils2.verbose(LOG_TAG, "resumeTimers");
            panel.getWebview().onResume();
            /**
             * 登录后刷新webview
             */

            LogUtils2.verbose(LOG_TAG, "getCurrentUrl:" + panel.getURL());
            LogUtils2.verbose(LOG_TAG, "getWebview().getUrl():" + panel.getWebview().getUrl());
            LogUtils2.verbose(LOG_TAG, "QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl():" + QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl());

            // The after-login reload is considered only when the panel URL, the web view's URL and
            // the bridge's pending next URL are all non-empty.
            if (!StringUtils.isEmpty(panel.getURL()) && !StringUtils.isEmpty(panel.getWebview().getUrl()) && !StringUtils.isEmpty(QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl())) {
                ICommunication icommunication = ModuleManager.getInstance().getPassportModule();
                // Login state comes from the passport module through a bean built with request
                // code 100; if the module or bean is missing it counts as logged out.
                PassportExBean passportExBean = PassportExBean.obtain(100);
                boolean loginResult = false;
                if (icommunication != null && passportExBean != null) {
                    loginResult = (boolean) icommunication.getDataFromModule(passportExBean);
                }
                if (loginResult && !panel.shouldDisableReloadAfterLogin()) {
                    /**
                     * 登录后刷新当前页
                     */
                    if (panel.mHostActivity != null && !(panel.mHostActivity instanceof QYWebContainer)) {
                        panel.getWebview().loadUrl(QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl());
                        LogUtils2.verbose(LOG_TAG, "getWebview().getUrl():" + panel.getWebview().getUrl());
                    } else {
                        if (!panel.getURL().equals(panel.getWebview().getUrl())) {
                            panel.getWebview().loadUrl(panel.getURL());
                        }
                    }
                }
                // The pending next URL is consumed after every check, reloaded or not, so it
                // triggers at most one reload.
                QYWebViewCoreBridgerAgentCallbackImp.getInstance().resetNextUrl();
            }
            LogUtils2.verbose(LOG_TAG, "onResume");
        }
    }

    private void loadCachedTemplate(final QYWebviewCorePanel panel, final QYWebviewCore webviewCore, final String url,
                                    String templateUrl) {
        // A cached template is evaluated on the main looper; when none is cached the template is
        // requested from the network.
        final String template = TemplateBundleManager.getInstance().getCachedTemplate(templateUrl, false);
        if (StringUtils.isNotEmpty(template)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webviewCore.evaluateJs(template);
                }
            });
        } else {
            loadTemplateFromNetwork(panel, webviewCore, url, templateUrl);
        }
    }

    private void replaceHistoryState(final QYWebviewCore webviewCore, String url) {
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled. For example a'b\c becomes a\'b\\c. U+2028 and U+2029 are escaped because
        // JavaScript string literals treat them as line terminators.
        String safeUrl = url == null ? "" : url.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        // Sets QYC_PR=1 and replaces the current history entry with the page URL, without
        // reloading.
        webviewCore.evaluateJs(String.format("QYC_PR=1;history.replaceState(null,'','%s');", safeUrl));
    }

    private void injectFmpTimingScript(final QYWebviewCore webviewCore, String url) {
        if (JsSdkInterceptor.shouldInject(url)) {
            // Posted before loadCachedTemplate posts its script, so on the main looper the timing
            // script runs ahead of a cached template.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webviewCore.evaluateJs(IoUtils.readAssetAsString(webviewCore.getContext(), "fmp_timing.js"));
                }
            });
        }
    }

    /**
     * On SDK levels below Lollipop CookieSyncManager must exist before CookieManager is used. An
     * empty cookie becomes "" so logCookieAndUserAgent can take its length.
     */
    private String getCookieString(QYWebviewCorePanel panel, String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(panel.mHostActivity.getApplicationContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        if (StringUtils.isEmpty(cookie)) {
            cookie = "";
        }
        return cookie;
    }

    /**
     * Returns null when no host delegate is registered.
     */
    private String getTauthCookie() {
        if (null != WebDelegateRegistry.getInstance().webDependentDelegate) {
            return WebDelegateRegistry.getInstance().webDependentDelegate.getTauthCookie();
        }
        return null;
    }

    private String getTauthCookieSwitch(Context context) {
        if (null != WebDelegateRegistry.getInstance().webDependentDelegate) {
            return WebDelegateRegistry.getInstance().webDependentDelegate.getTauthcookieSwitch(context);
        }
        return null;
    }

    /*
     获取userAgent，并拼接ua添加上页面的userAgent
      */
    private String getUserAgent(QYWebviewCorePanel panel) {
        String defaultUserAgent = "";
        String ua;
        try {
            if (panel.getWebview() != null) {
                ua = panel.getWebview().getSettings().getUserAgentString() + WebDelegateRegistry.getInstance().getUserAgent();
            } else if (!StringUtils.isEmpty(WebViewTimeUtils.getHistoryUa(panel.mHostActivity))) {
                ua = WebViewTimeUtils.getHistoryUa(panel.mHostActivity) + WebDelegateRegistry.getInstance().getUserAgent();
            } else {
                ua = WebDelegateRegistry.getInstance().getUserAgent();
            }
        } catch (Throwable e) {
            LogUtils2.verbose(LOG_TAG, e);
            ua = defaultUserAgent;
        }
        if (!StringUtils.isEmpty(ua)) {
            defaultUserAgent = ua;
        }
        return defaultUserAgent;
    }

    /**
     * Syncing is on unless the host switch is empty or exactly "0"; panel.mHostActivity must be
     * non-null here.
     */
    private boolean isCookieSyncEnabled(QYWebviewCorePanel panel) {
        String tauthCookieSwitch = getTauthCookieSwitch(panel.mHostActivity.getApplicationContext());
        return !TextUtils.isEmpty(tauthCookieSwitch) && !"0".equals(tauthCookieSwitch);
    }

    /**
     * Saves the web view's user agent with the host suffix removed, so getUserAgent can later
     * append the suffix once without doubling it. A value equal to the current JsBridgeState tag
     * is not written again.
     */
    private void saveUserAgent(QYWebviewCorePanel panel) {
        if (panel == null || panel.mHostActivity == null) {
            return;
        }
        String ua;
        if (panel.getWebview() != null) {
            ua = panel.getWebview().getSettings().getUserAgentString();
        } else {
            ua = "";
        }
        if (StringUtils.isEmpty(ua)) {
            return;
        }

        String removeStr = WebDelegateRegistry.getInstance().getUserAgent();
        //去掉ua中重复拼接的字符串
        if (!StringUtils.isEmpty(removeStr) && ua.contains(removeStr)) {
            ua = ua.replace(removeStr, "");
        }
        if (!StringUtils.isEmpty(JsBridgeState.getCurrentTag()) && ua.equals(JsBridgeState.getCurrentTag())) {
            LogUtils2.debug(LOG_TAG, "ua has already saved： " + ua);
            return;
        }
        WebViewTimeUtils.saveHistoryUa(panel.mHostActivity, ua);
        JsBridgeState.setCurrentTag(ua);
    }

    /**
     * Level 21 is Lollipop: older versions persist through CookieSyncManager.sync, newer ones
     * through CookieManager.flush.
     */
    private void syncCookie(QYWebviewCorePanel panel, String url) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < 21) {
            CookieSyncManager.createInstance(panel.mHostActivity.getApplicationContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // The host's cookie string is set for this exact URL before the page loads, so the first
        // request can carry it.
        cookieManager.setCookie(url, getTauthCookie());
        if (sdk < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * Flags the host cache entry for this URL as template-loaded; does nothing when no entry is
     * cached.
     */
    private void markTemplatePreloaded(String url) {
        HostCacheEntry entry = WebDelegateRegistry.getInstance().getCoreInfo(url);
        if (entry != null) {
            entry.templateFlag = "1";
        }
    }

    private void loadTemplateFromNetwork(final QYWebviewCorePanel panel, final QYWebviewCore webviewCore, final String url,
                                         String templateUrl) {
        if (panel.getProgressBar() != null) {
            // Shows progress moving to 0.8 while the template request is pending.
            panel.getProgressBar().animationProgressTo(0.8f, 500, null);
        }
        TemplateBundleManager.getInstance().requestTemplate(templateUrl, new IRequestBundleCallback() {
            @Override
            public void onResponse(String response) {
                // On success the progress bar is hidden and reset to 0 before the fetched script
                // is evaluated.
                if (panel.getProgressBar() != null) {
                    panel.getProgressBar().setVisibility(View.INVISIBLE);
                    panel.getProgressBar().setProgress(0.0f);
                }
                webviewCore.evaluateJs(response);
            }

            @Override
            public void onErrorResponse(Exception e) {
                //无论是失败还是超时都加载页面url
                webviewCore.setNeedClearHistory(true);
                webviewCore.loadUrl(url);
            }
        });
    }

    /**
     * Reports state 100 to a QYWebContainer host's delegate; other hosts, or a container without a
     * delegate, get no call.
     */
    private void dismissLoading(QYWebviewCorePanel panel) {
        if (panel.mHostActivity instanceof QYWebContainer) {
            QYWebContainer container = (QYWebContainer) panel.mHostActivity;
            if (container.delegate != null) {
                container.delegate.onStateChanged(container, 100);
            }
        }
    }
}
