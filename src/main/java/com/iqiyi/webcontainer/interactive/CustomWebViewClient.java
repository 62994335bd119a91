/*
 * Decides, for each navigation the WebView reports, whether the page loads in place or the URL
 * goes elsewhere, and passes page lifecycle and error events on to the panel and an optional
 * callback. shouldOverrideUrlLoading runs a fixed chain of checks in order: url-chain logging,
 * ad-close passthrough, custom-scheme blocking, redirect handling, ad interception, a wake
 * whitelist, a Referer reload, then overrideUrl or openExternally, and last an HTTPS upgrade. Both
 * external paths end in launchExternalIntent, which reports resolved and result events to the
 * panel's dispatcher. The constructor fills the scheme sets once. onReceivedError retries a failed
 * load once before showing the empty layout.
 */
package com.iqiyi.webcontainer.interactive;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.webcontainer.conf.ConfLog;
import com.iqiyi.webcontainer.cons.JsBridgeState;
import com.iqiyi.webcontainer.dependent.WakeWhiteListDelegate;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.utils.UrlUtils;
import com.iqiyi.webcontainer.utils.WebViewBusinessUtil;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebviewCoreCache;
import com.iqiyi.webview.ad.AdWebViewClient;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.event.WebViewEventDispatcher;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.widget.commonwebview.webviewutils.WebViewUtils;
import org.velreren.basecore.widget.dialog.BaseAlertDialog;
import org.velreren.basecore.widget.dialog.TwoButtonAlertDialog;

import host.cache.data.model.HostCacheEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.velreren.webview.R;

/**
 * Web 容器使用的 WebViewClient，处理 scheme 跳转、加载错误重试等
 */

public class CustomWebViewClient extends WebViewClient {
    private static final String TAG = "CustomWebViewClient";

    /**
     * The constructor dereferences it, so it must be non-null. It supplies the activity,
     * configuration and event dispatcher that every launch path uses.
     */
    private final QYWebviewCorePanel panel;

    /**
     * Optional listener installed by setCallback; each hook skips it when null. In overrideUrl it
     * is asked first and can stop the default handling by returning true.
     */
    private QYWebviewCorePanel.Callback callback;

    public QYWebviewCore webviewCore = null;

    /**
     * Passed to AdWebViewClient.shouldInterceptUrl. Holds the built-in schemes, any
     * switch-configured extras and whatever addScheme adds later.
     */
    private Set<String> allowedSchemes = new HashSet<>();
    /**
     * Schemes that overrideUrl leaves to the WebView by returning false; any other scheme is
     * launched as an intent.
     */
    private final List<String> httpSchemes = new ArrayList<>();

    /**
     * Splits the switch value on commas as is, without trimming, so "a,b" gives two entries while
     * "a, b" gives "a" and " b". An empty value gives an empty array, so nothing extra is added.
     */
    private String[] loadExtraSchemes(){
        String schemes = FusionSwitch.getSchemeWhiteList();
        if(StringUtils.isEmpty(schemes)){
            return new String[0];
        }

        return schemes.split(",");
    }

    /**
     * Both sets start empty, so this must run before any navigation check; the constructor calls
     * it last. Because allowedSchemes is a set, an extra that repeats a built-in entry is ignored.
     */
    private void initSchemes(){
        allowedSchemes.add("http");
        allowedSchemes.add("https");
        allowedSchemes.add("about");
        allowedSchemes.add("javascript");

        allowedSchemes.add("iqiyi");

        //电话
        allowedSchemes.add("wtai");
        allowedSchemes.add("tel");
        //手机端
        allowedSchemes.add("iqiyi-phone");
        //视频
        allowedSchemes.add("video");
        allowedSchemes.add("qiyimobile");
        allowedSchemes.add("qiyinb");
        allowedSchemes.add("pps_upload");
        allowedSchemes.add("pps_scanfile_pad");
        allowedSchemes.add("ppsplay");
        allowedSchemes.add("qiyiplug");
        allowedSchemes.add("rtsp");
        allowedSchemes.add("mms");
        allowedSchemes.add("content");
        allowedSchemes.add("file");
        allowedSchemes.add("ftp");
        allowedSchemes.add("tencentAPP_ID");
        allowedSchemes.add("intent");
        allowedSchemes.add("ctrip");
        allowedSchemes.add("weixin");
        allowedSchemes.add("iqiyipps");

        //加载开关配置的额外scheme
        String[] schemes = loadExtraSchemes();
        if(schemes.length>0){
            allowedSchemes.addAll(Arrays.asList(schemes));
        }

        // Runs after the switch extras are merged, so JsBridgeState receives the full allowed set.
        JsBridgeState.setPendingSet(allowedSchemes);

        httpSchemes.add("http");
        httpSchemes.add("https");
        httpSchemes.add("about");
        httpSchemes.add("javascript");
    }


    private boolean isCustomScheme(String url) {
        if (StringUtils.isEmpty(url)){
            return false;
        }
        return !url.startsWith("http") && !url.startsWith("https");
    }

    public CustomWebViewClient(QYWebviewCorePanel ctx) {
        super();
        this.panel = ctx;
        this.webviewCore = ctx.getWebview();
        this.initSchemes();
    }

    /**
     * Always dispatches a resolved event marked allowed first. The result event's launched flag
     * becomes true only when an activity resolves and startActivity plus the follow-up bookkeeping
     * finish without a SecurityException or ActivityNotFoundException. When nothing resolves, no
     * activity starts, and the result event still goes out with launched false.
     */
    private void launchExternalIntent(android.net.Uri uri, Intent intent) {
        WebViewEventDispatcher.LaunchAppResolvedEventImpl resolvedEvent = new WebViewEventDispatcher.LaunchAppResolvedEventImpl();
        resolvedEvent.setAllowed(true);
        panel.getWebViewEventDispatcher().dispatchLaunchAppResolvedEvent(resolvedEvent);

        WebViewEventDispatcher.LaunchAppResultEventImpl resultEvent = new WebViewEventDispatcher.LaunchAppResultEventImpl();
        resultEvent.setLaunched(false);
        if (intent.resolveActivity(panel.mHostActivity.getPackageManager()) != null) {
            try {
                panel.mHostActivity.startActivity(intent);
                // The record is keyed by the current page url and gets the launched scheme, or ""
                // when the URI has none.
                String currentHost = panel.getCurrentPagerUrl();
                HostCacheEntry record = WebDelegateRegistry.getInstance().getCoreInfo(currentHost);
                if (record != null) {
                    record.scheme = StringUtils.isEmpty(uri.getScheme()) ? "" : uri.getScheme();
                }
                ConfLog.log("valid registereScheme", uri.toString());

                // Teardown runs only after a successful startActivity, so a failed launch keeps
                // the page. It detaches the download listener and clears history, cache and views
                // before destroy(), then releases the shared core cache; the webview must not be
                // used after this.
                if (panel.getWebViewConfiguration().releaseAfterExternalLaunch &&
                        panel.getWebview() != null) {
                    panel.getWebview().setDownloadListener(null);
                    panel.getWebview().setVisibility(View.GONE);
                    panel.getWebview().clearHistory();
                    panel.getWebview().clearCache(false);
                    panel.getWebview().removeAllViews();
                    panel.removeAllViews();
                    panel.getWebview().destroy();
                    WebviewCoreCache.getInstance().release();
                }
                // add scheme here
                if(!StringUtils.isEmpty(uri.getScheme()) && panel.mHostActivity.getPackageName().equals("com.velreren.video") && !uri.toString().contains("iqiyi://mobile")) {
                    panel.addScheme(uri.getScheme());
                    panel.setIsValidClick(false);
                    LogUtils2.warn(TAG, " webviewCorePanel.getSchemeList() add scheme" + uri.getScheme());
                }

                resultEvent.setLaunched(true);
            } catch (SecurityException | ActivityNotFoundException e) {
                ConfLog.log("invalid registereScheme", uri.toString());
                LogUtils2.warn(TAG, "invalid registereScheme or destroy webview error");
            }
        }
        panel.getWebViewEventDispatcher().dispatchLaunchAppResultEvent(resultEvent);
    }

    /**
     * Matches the ad-close marker anywhere in the url, not only as a prefix.
     */
    private boolean isAdCloseUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        return StringUtils.contains(url, "iqiyi://adclose");
    }

    /**
     * Returns true when the URL is consumed here: opened by the native player, intercepted by the
     * callback, or handed to another activity, either directly or behind a dialog. It returns
     * false only for http, https, about and javascript URLs the callback did not intercept,
     * leaving the WebView to load them. prepareUrlForRedirect runs on every call, including those
     * that return false.
     */
    private boolean overrideUrl(String url, WebView view, android.net.Uri uri) {
        WebViewBusinessUtil.prepareUrlForRedirect(panel, url);
        if(WebViewBusinessUtil.tryOpenNativePlayer(panel, url)) {
            return true;
        }

        if (callback!=null){
            // 是否拦截
            boolean intercept = callback.urlLoading(panel, view, url);
            if (intercept){
                return true;
            }

            LogUtils2.verbose(TAG, "shouldOverrideUrlLoading execute the default method: ", url);
        }
        // getScheme() is null for strings with no scheme, and null is not in httpSchemes, so such
        // URLs also take the intent path.
        if (!httpSchemes.contains(uri.getScheme())) {
            // to open
            ConfLog.log("registereScheme", uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, panel.mHostActivity.getPackageName());
            String packageName = panel.mHostActivity.getPackageName();

            // Internal mobile links opened from the listed host packages are pinned to the host's
            // own package. Everything else gets FLAG_ACTIVITY_NEW_TASK.
            if ((packageName.equals("com.velreren.video") || packageName.equals("tv.pps.mobile")) && (uri.toString().contains("iqiyi://mobile"))) {
                intent.setPackage(panel.mHostActivity.getPackageName());
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // check if the uri scheme is on the schemeList, if true, popup a dialog alert title
            if((!StringUtils.isEmpty(uri.getScheme())) && (panel.getSchemeList().contains(uri.getScheme()) && (!panel.getIsValidClick()))){
                BaseAlertDialog.BaseAlertDialogBuilder dlg = (BaseAlertDialog.BaseAlertDialogBuilder) new TwoButtonAlertDialog.TwoButtonAlertDialogBuilder(panel.mHostActivity)
                        .setTitle(panel.mHostActivity.getResources().getString(R.string.jump_dialog_title))
                        .setPositiveButton(panel.mHostActivity.getResources().getString(R.string.jump_dialog_open), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Looks up the record by the clicked url, not by the current page
                                // url that launchExternalIntent uses.
                                HostCacheEntry record = WebDelegateRegistry.getInstance().getCoreInfo(url);
                                if (record != null) {
                                    record.scheme = StringUtils.isEmpty(uri.getScheme()) ? "" : uri.getScheme();
                                }

                                launchExternalIntent(uri, intent);
                                dialog.dismiss();

                            }
                        })
                        .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                dlg.show();

                // Returns true right away. Any launch happens later, when the positive button is
                // tapped; cancel only dismisses the dialog.
                return true;
            }

            launchExternalIntent(uri, intent);


            return true;
        }
        return false;
    }

    /**
     * Used for custom schemes in hosts outside the local list. Unlike overrideUrl it skips the
     * callback, shows no dialog, never pins the package and always adds FLAG_ACTIVITY_NEW_TASK.
     */
    private void openExternally(android.net.Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, panel.mHostActivity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchExternalIntent(uri, intent);
    }



    /***
     * @param scheme the scheme string, note , must be a pure one,e.g. iqiyi,
     * do not append any strings such as // and :
     */
    public void addScheme(String scheme) {
        // Changes only the ad-interception set, not httpSchemes, so overrideUrl still launches
        // such a scheme as an intent.
        allowedSchemes.add(scheme);
    }

    public void setCallback(QYWebviewCorePanel.Callback callback) {
        this.callback = callback;
    }


    /**
     * Notifies the client callback first, then the panel's own callback; either may be null.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        if (callback!=null){
            callback.loadResource(view,url);
        }
        if(null != panel && null != panel.mCallback){
            panel.mCallback.loadResource(view, url);
        }
    }

    /**
     * The callback runs before panel.onPageEnd.
     */
    @Override
    public void onPageFinished(WebView view, final String url) {
        LogUtils2.fatal(TAG, "onFinish, url=", url);
        if (callback!=null){
            callback.pageFinished(panel,view,url);
        }

        if(null != panel){
            panel.onPageEnd(view, url);
        }
    }

    /**
     * Hides the empty layout and clears share data before anyone is notified, so a page that
     * failed earlier shows content again on the next load. The callback then runs before
     * panel.onPageStart.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(null != panel){
            panel.setEmptyLayout(false);
            panel.clearWebViewShareItem();
        }

        if (callback!=null){
            callback.pageStarted(panel,view,url,favicon);
        }

        if(null != panel){
            panel.onPageStart(view, url, favicon);
        }

    }

    /**
     * Retries once: the first error schedules a reload 2000 ms later, and a later error, after
     * hasRetry is set, shows the empty layout. A pending download click only clears its flags and
     * returns early, which also skips both callbacks at the end. If the activity is gone or
     * finishing, or the WebView is unavailable, there is no retry and the empty layout shows at
     * once.
     */
    @Override
    public void onReceivedError(final WebView view, int errorCode, final String description, String failingUrl) {

        LogUtils2.warn(TAG, "onReceivedError : error code" , " = " , errorCode , ", arg2 = " , description);

        if(panel != null) {
            // Progress is set to 100 whatever happens next.
            panel.getProgressBar().setProgress(100.0f);

            final String host = panel.getCurrentPagerUrl();

            final HostCacheEntry record = WebDelegateRegistry.getInstance().getCoreInfo(host);
            if(panel.mHostActivity != null && !panel.mHostActivity.isFinishing() && WebViewUtils.isWebViewEnabled(panel.mHostActivity)) {
                if (!panel.getHasRetry()) {
                    LogUtils2.warn(TAG, "onReceivedError : first time try to reload");
                    // new Handler() binds to the calling thread's Looper. The runnable checks the
                    // activity again because it may finish during the delay, and sets hasRetry
                    // only when the reload actually runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (panel != null && panel.mHostActivity != null
                                && !panel.mHostActivity.isFinishing()) {
                                panel.reload();
                                panel.setHasReTry(true);
                                if (record != null) {
                                    record.retryState = "1";
                                    // Formats the current time as a 19-character year-month-day
                                    // hour:minute:second string.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);//设置日期格式
                                    record.retryTime = df.format(System.currentTimeMillis());
                                }
                                if (!StringUtils.isEmpty(description) && (record != null)) {
                                    record.errorLog.add("retry" + "|");
                                }
                            }
                        }
                    }, 2000);
                } else {
                    // Both download flags are cleared together, so one error is swallowed per
                    // click and the next one is handled normally.
                    if (panel.getJustDownloadClick() || panel.getAutoDownloadClick()) {
                        panel.setJustDownloadClick(false);
                        panel.setAutoDownloadClick(false);
                        return;
                    }
                    panel.setEmptyLayout(true);
                    if (!StringUtils.isEmpty(description) && (record != null)) {
                        record.errorLog.add("retry failed" + "|");
                        record.retryFailedState = "1";
                    }
                }
            } else {
                if (panel.getJustDownloadClick() || panel.getAutoDownloadClick()) {
                    panel.setJustDownloadClick(false);
                    panel.setAutoDownloadClick(false);
                    return;
                }
                if(!StringUtils.isEmpty(description) && (record != null)){
                    record.errorLog.add(description);
                }
                panel.setEmptyLayout(true);
            }

            if(!StringUtils.isEmpty(description) && (record != null)){
                record.errorLog.add(description);
            }

        }

        // Both listeners hear about every error that gets this far, including ones that were
        // retried.
        if (callback != null) {
            callback.receivedError(view, errorCode, description, failingUrl);
        }

        if (panel != null && panel.mCallback != null) {
            panel.mCallback.receivedError(view, errorCode, description, failingUrl);
        }
    }



    /**
     * Checks run in a fixed order and the first one that decides wins; true means the WebView must
     * not load the URL itself. Only the ad-close case and the final fall-through defer to the
     * superclass.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        LogUtils2.verbose(TAG, "shouldOverrideUrlLoading: ", url);

        String host = "";
        if(null != this.panel){
            host = panel.getURL();
        }
        // The record's url chain keeps at most 10 comma-joined entries. With 9 stored, the
        // query-stripped url is appended to make 10, and after that nothing more is added; the
        // first entry gets no leading comma.
        HostCacheEntry record = WebDelegateRegistry.getInstance().getCoreInfo(host);
        if (record != null) {
            String urlChain = record.urlChain;
            if (StringUtils.isEmpty(urlChain) || urlChain.split(",").length < 10) {
                String strip = WebViewBusinessUtil.stripQuery(url);
                if (StringUtils.isNotEmpty(urlChain)) {
                    urlChain += ",";
                }
                urlChain += strip;
                record.urlChain = urlChain;

            }
        }
        ConfLog.record(url);

        // 广告窗关闭，直接交给系统
        if (isAdCloseUrl(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // When the configuration blocks custom schemes, every non-http url is dropped here, before
        // redirect or ad handling.
        if (null != panel && panel.getWebViewConfiguration().blockCustomScheme) {
            if (isCustomScheme(url)) {
                return true;
            }
        }

        // 处理重定向
        if (null != panel && WebViewBusinessUtil.isRedirecting(panel, url)) {
            WebViewBusinessUtil.handleRedirect(panel);
            return true;
        }

        final Uri uri = Uri.parse(url);
        // Only custom-scheme urls reach the ad check. It receives a runnable that replays
        // overrideUrl, so the ad flow can run the normal launch later.
        if (isCustomScheme(url) &&
                AdWebViewClient.shouldInterceptUrl(panel, url, uri, allowedSchemes, new Runnable() {
                    @Override
                    public void run() {
                        overrideUrl(url, view, uri);
                    }
                })) {
            return true;
        }

        // If the panel or activity is null the name stays empty, which counts as local below.
        String packgeName = "";
        if ((null != this.panel) && (null != this.panel.mHostActivity)) {
            packgeName = this.panel.mHostActivity.getPackageName();
        }
        //这些宿主包名下由本地处理scheme
        boolean openUrlByLocal = packgeName.equals("com.velreren.video")
                || packgeName.equals("tv.pps.mobile")
                || packgeName.equals("com.velreren.video.lite")
                || packgeName.equals("com.iqiyi.paopao")
                || packgeName.equals("")
                ;

        WakeWhiteListDelegate delegate = WebDelegateRegistry.getInstance().getWakeWhiteListDelegate();

        // When a wake whitelist delegate is registered, a custom scheme it rejects is dropped.
        // Without a delegate, every scheme passes this check.
        if (isCustomScheme(url) && delegate != null) {
            if (!delegate.isAllowedScheme(uri.getScheme())){
                return true;
            }
        }


        // A non-empty redirect_domain query parameter is sent as a Referer header on a new load of
        // the same url. contains() is only a quick filter; a url that has the text but no such
        // parameter falls through.
        if(url.contains("redirect_domain")){
            Uri url_referer = Uri.parse(url);
            String str = url_referer.getQueryParameter("redirect_domain");
            if (!StringUtils.isEmpty(str)) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", str);
                view.loadUrl(url, extraHeaders);
                LogUtils2.verbose(TAG, "redirect_domain add request head");
                return true;
            }
        }

        // Local hosts go through overrideUrl, which also returns false for http urls; those
        // continue to the HTTPS check.
        if (openUrlByLocal && overrideUrl(url, view, uri)) {
            return true;
        }

        // Non-local hosts never consult the callback for custom schemes and always open them
        // externally.
        if (!openUrlByLocal && isCustomScheme(url)) {
            openExternally(uri);
            return true;
        }

        // The upgrade runs last, only for urls the panel flags, and loads the https form in the
        // same view.
        if (panel != null && panel.needReplaceHttpSchemeUrl(url)) {
            view.loadUrl(UrlUtils.toHttps(url));
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
