/*
 * Exposes ad-related actions to web pages through the plugin bridge, and each method finishes the
 * PluginCall it receives with resolve or reject. Two methods read or write fields on the panel's
 * shared web view configuration, so values stored by setTrackData are seen by later readers of
 * that same configuration object. The other methods only forward an event to a shared helper, or
 * to the registered business delegate when one exists, and then resolve with no data. The page
 * therefore gets success from those methods even when nothing is registered to receive the event.
 */
package com.iqiyi.webview.plugins;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.utils.FeedBackClickCallback;
import com.iqiyi.webcontainer.utils.FeedBackClickCallbackHelper;
import com.iqiyi.webcontainer.utils.WebClickBtnCallbackHelper;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.logging.LogUtils2;

import org.json.JSONObject;

/**
 * Ad广告插件
 */
@WebViewPlugin(name = "Ad")
public class AdPlugin extends Plugin {
    private static final String TAG = "AdPlugin";
    /**
     * Panel whose configuration is read and written; it may be null, in which case getAdExtrasInfo
     * and setTrackData reject instead of touching it.
     */
    private final QYWebviewCorePanel webViewPanel;

    public AdPlugin(QYWebviewCorePanel webViewPanel) {
        this.webViewPanel = webViewPanel;
    }

    /**
     * 获取广告额外信息
     */
    @PluginMethod
    public void getAdExtrasInfo(PluginCall call) {
        if(webViewPanel != null && webViewPanel.getWebViewConfiguration() != null) {
            // A null adExtrasInfo is sent as an empty string, so the page always receives a string
            // under this key.
            String adExtrasInfo = webViewPanel.getWebViewConfiguration().adExtrasInfo == null ? "" : webViewPanel.getWebViewConfiguration().adExtrasInfo;
            JSObject jsObject = new JSObject();
            jsObject.put("adExtrasInfo", adExtrasInfo);
            jsObject.put("h5FeedbackInfo", webViewPanel.getH5FeedbackInfo());
            call.resolve(jsObject);
        } else {
            // Rejects with code "0" when there is no panel or the panel has no configuration yet.
            call.reject("容器未创建", "0");
        }
    }

    /**
     * ad落地页提交回调
     */
    @PluginMethod
    public void onAdnfcCommit(PluginCall call) {
        // Notifies the feedback-click observers with TYPE_NONE, then resolves right away with no
        // payload.
        FeedBackClickCallbackHelper.getInstance().notifyObservers(FeedBackClickCallback.TYPE_NONE);

        call.resolve();
    }

    /**
     * 通知点击回调
     */
    @PluginMethod
    public void onClickNotification(PluginCall call) {
        WebClickBtnCallbackHelper.getInstance().notifyClick();

        call.resolve();
    }

    /**
     * 开屏h5 点击回调客户端
     */
    @PluginMethod
    public void performAdClick(PluginCall call) {
        // Skipped silently when no business delegate is registered; the call still resolves.
        if (WebDelegateRegistry.getInstance().getBaseBusinessDelegate() != null) {
            WebDelegateRegistry.getInstance().getBaseBusinessDelegate().splashScreenPerformAdClick();
        }
        call.resolve();
    }

    /**
     * 移除开屏定时器倒计时
     */
    @PluginMethod
    public void removeSplashCountDown(PluginCall call) {
        if (WebDelegateRegistry.getInstance().getBaseBusinessDelegate() != null) {
            WebDelegateRegistry.getInstance().getBaseBusinessDelegate().splashScreenRemoveCountdownMessage();
        }
        call.resolve();
    }

    /**
     * H5传递给客户端的追踪参数
     */
    @PluginMethod
    public void setTrackData(PluginCall call) {
        JSONObject data = call.getData();

        if (data != null && webViewPanel != null && webViewPanel.getWebViewConfiguration() != null) {
            // optString returns an empty string for a missing key, so an absent field overwrites
            // the earlier configuration value with "" rather than keeping it.
            String tunnelData = data.optString("tunnelData");
            String appName = data.optString("appName");
            String appImageUrl = data.optString("appImageUrl");
            String appPackageName = data.optString("appPackageName");

            CommonWebViewConfiguration configuration = webViewPanel.getWebViewConfiguration();
            configuration.tunnelData = tunnelData;
            configuration.appName = appName;
            configuration.appImageUrl = appImageUrl;
            configuration.appPackageName = appPackageName;

            LogUtils2.verbose(TAG, "H5 SET_TRACK_DATA，tunnelData = " + tunnelData, ",appName = "
                    + appName + ",appImageUrl= " + appImageUrl, "appPackageName= ", appPackageName);
            call.resolve();
        } else {
            // Reached when the call carries no data or no panel or configuration exists; nothing
            // is written in that case.
            call.reject("参数不合法");
        }

    }
}
