/*
 * Declares the services the web container pulls from its host: offline-cache reads, URL allow and
 * deny checks, Context-keyed config values, cookie and user-agent strings, and UI hooks. An
 * implementation is installed through WebDelegateRegistry, and the registry's forwarding methods
 * return null while none is registered.
 */
package com.iqiyi.webcontainer.dependent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.webcontainer.interactive.IBaseWebViewClient;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.appdownload.ButtonTheme;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

/**
 * 最终需要由宿主工程实现
 */
public interface QYWebDependentDelegate {
    byte[] readOfflineCacheBuffer(String url) ;

    boolean isURLOfflineCache(String url);

    boolean isURLCanStartThridAPP(String url);

    WebViewCallBack.ISharePopWindow createSharePopWindow(QYWebviewCorePanel panel);

    boolean isInAPIInvokeBlackList(String url);

    boolean isInSpecialAPIInvokeHostWhiteList(String url, String pActiveVideo);

    boolean isInAPIInvokeWhiteList(String loadUrl);

    boolean isInAPIInvokeBlackList(String loadUrl, String pActiveVideo);

    int getHideProgressSec(Context context);

    /**
     * Called from WebPanelLifecycle.destroy before its panel null check, so it runs on every
     * teardown.
     */
    void destroy();

    LocationPermissionCallback getLocationPermissionCallback();

    void saveBitmap2Album(String bitmap);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setLocationPermissionCallback(LocationPermissionCallback callback);

    int getAddImgSuffixFlag(Context context);

    String addParams(String orgUrl);

    String getDownloadRemindInterval(Context context);

    /**
     * WebPanelLifecycle syncs the cookie only when this returns a non-empty value other than "0";
     * for example "1" turns syncing on and "0" turns it off.
     */
    String getTauthcookieSwitch(Context context);

    int getLazyShowInterval(Context context);

    int getRes4gDownloadFlag(Context context);

    int getWebviewOptimizel(Context context);

    String getCloudControlLoadUrl();

    boolean loadNativeVedio(Activity act, String url);
    boolean isConvertWebToNativeVedio();
    void setIsImmersionTitleBar(QYWebContainer qyWebContainer);

    int getNavBackgroundColor();

    void setNavBackgroundColor(int navBackgroundColor);

    String getNetWorkApnType(Context context);

    /**
     * Used by WebPanelLifecycle as the cookie value it sets for each URL it loads while the switch
     * above is on.
     */
    String getTauthCookie();

    ButtonTheme getBottomDownloadStyle();

    void setBottomDownloadStyle();

    /**
     * Appended to the web view's own user-agent string, and stripped out again before that string
     * is saved as history.
     */
    String initUserAgent();

    IBaseWebViewClient getIBaseWebViewClient();
}
