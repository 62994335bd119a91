/*
 * Handles baseline requests from web pages: reporting that preloading finished, exchanging traffic
 * data with the registered business delegate, and updating two flags on the panel's web view
 * configuration. Delegates and callbacks are fetched from WebDelegateRegistry at call time and
 * skipped when absent. syncTrafficData dispatches on the "method" field: "set" passes the options
 * JSON text to the delegate, and "get" resolves with the JSON string the delegate builds from
 * those options.
 */
package com.iqiyi.webview.plugins;

import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * baseline插件
 */
@WebViewPlugin(name = "Baseline")
public class BaseLinePlugin extends Plugin {
    private final QYWebviewCorePanel webViewPanel;

    public BaseLinePlugin(QYWebviewCorePanel webViewPanel) {
        this.webViewPanel = webViewPanel;
    }

    /**
     * 前置加载完成
     */
    @PluginMethod
    public void finishPreLoad(PluginCall rawCall) {
        if(WebDelegateRegistry.getInstance().getWebLoadFinishCallback() != null) {
            WebDelegateRegistry.getInstance().getWebLoadFinishCallback().hasLoadFinish();
        }
        // Resolves whether or not a load-finish callback is registered.
        rawCall.resolve();
    }

    /**
     * 流量运营页面获取流量数据和更新流量数据
     */
    @PluginMethod
    public void syncTrafficData(PluginCall rawCall) {
        String method = rawCall.getData().optString("method");
        if ("set".equals(method)) {
            JSONObject optionsJson = rawCall.getData().optJSONObject("options");
            if(optionsJson != null && WebDelegateRegistry.getInstance().getBaseBusinessDelegate() != null){
                WebDelegateRegistry.getInstance().getBaseBusinessDelegate().getFlowUserIdAndStatusReturnFromOrderPage(optionsJson.toString());
            }
            // The set path resolves even when options or the delegate are missing, unlike the get
            // path, which rejects.
            rawCall.resolve();
        } else if ("get".equals(method)) {
            try {
                JSONObject optionsJson = rawCall.getData().optJSONObject("options");
                if (optionsJson != null && WebDelegateRegistry.getInstance().getBaseBusinessDelegate() != null) {
                    String jsonStr = WebDelegateRegistry.getInstance().getBaseBusinessDelegate()
                            .generateTrafficOrderPageJson(optionsJson.toString());
                    // The delegate's string is parsed as a JSON object; a parse failure lands in
                    // the catch block and rejects.
                    rawCall.resolve(new JSObject(jsonStr));
                } else {
                    rawCall.reject("未知错误");
                }
            } catch (JSONException e) {
                rawCall.reject("未知错误");
            }
        } else {
            // Any method value other than "set" or "get", including a missing one, rejects.
            rawCall.reject("未知错误");
        }
    }

    /**
     * 更新Webview配置
     */
    @PluginMethod
    public void updateWebViewConfig(PluginCall rawCall) {
        if (this.webViewPanel != null && this.webViewPanel.getWebViewConfiguration() != null) {
            // Each flag is true only when the field equals 1; a missing field reads as 0 and so
            // clears the flag.
            this.webViewPanel.getWebViewConfiguration().isOnlyInvokeVideo = rawCall.getData().optInt("IsOnlyInvokeVideo") == 1;
            this.webViewPanel.getWebViewConfiguration().defaultCamera = rawCall.getData().optInt("defaultCamera") == 1;
        }
        rawCall.resolve();
    }
}
