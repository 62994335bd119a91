/*
 * Static hooks that add ad-specific behavior to a panel. bindTrueViewAd acts only when adType is
 * 14, click-for-deeplink is 1, a deeplink and a package name are set, and that package is
 * installed: any view click then sends the page to the deeplink through JavaScript, and long-press
 * on the web view is swallowed. bindDownloadOverride makes the panel use the configured download
 * URL when the ad data's download source is 1.
 */
package com.iqiyi.webview.ad;

import android.view.View;
import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.api.event.WebViewEventChannel;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;

import org.json.JSONObject;

public class TrueViewAdHelper {
    private static final String TAG = "TrueViewAd";

    public static void bindTrueViewAd(
            final QYWebviewCorePanel panel, CommonWebViewConfiguration panelCfg, final AdExtraEntity info) {
        if (panelCfg.adType != 14) {
            return;
        }
        // All three conditions must hold; if any fails, or the package is not installed, no
        // listener is set.
        if (info.getClickForDeeplink() == 1 && !StringUtils.isEmpty(info.getDeeplink())
                && !StringUtils.isEmpty(panelCfg.packageName)) {
            // Checked once, at bind time, using the host activity.
            boolean appInstalled = AppUtils.isAppInstalled(panel.mHostActivity, panelCfg.packageName);
            if (appInstalled) {
                LogUtils2.debug(TAG, "setViewClickEventListener for true view ad.");
                panel.setViewClickEventListener(new WebViewEventChannel.ViewClickEventListener() {
                    @Override
                    public boolean onClick(WebViewEventChannel.ViewClickEvent event) {
                        QYWebviewCore webview = panel.getWebview();
                        if (webview != null) {
                            // the deeplink is quoted as a JS string literal
                            webview.evaluateJs("window.location.href=" + JSONObject.quote(info.getDeeplink()));
                        }
                        return true;
                    }
                });
                WebView webView = panel.getWebview();
                if (webView != null) {
                    // Haptic feedback is turned off and the long-click handler returns true, so a
                    // long press is consumed without vibration and the web view's default
                    // long-press handling does not run.
                    webView.setHapticFeedbackEnabled(false);
                    webView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return true;
                        }
                    });
                }
            }
        }
    }
    public static void bindDownloadOverride(
            final QYWebviewCorePanel panel, CommonWebViewConfiguration panelCfg, final AdExtraEntity info) {
        // Only a source value of 1 combined with a non-empty configured URL sets the override;
        // otherwise the panel's override is left as it is.
        int downloadUrlFrom = info.getDownloadUrlFrom();
        if (downloadUrlFrom == 1 && StringUtils.isNotEmpty(panelCfg.downloadUrl)) {
            panel.setDownloadOverrideUrl(panelCfg.downloadUrl);
        }
    }
}
