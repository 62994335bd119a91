/*
 * Bridges calls from the plugin framework into the older JS bridge. dispatch hands the whole call
 * data to the QYWebviewCore's JS bridge handler, with the call itself as reply target. URL loads
 * are decided by the panel's web view client when one exists. Both paths fall back quietly when
 * the bridge's web view is not a QYWebviewCore.
 */
package com.iqiyi.webview.jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.PluginResult;
import com.iqiyi.webview.ProxyPluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

@WebViewPlugin(name = "legacyCompat")
public class LegacyJsBridgeCompatPlugin extends Plugin {

    private static final String TAG = "LegacyJsBridgeCompatPlugin";

    @PluginMethod
    public void dispatch(PluginCall call) {
        // shouldSkipCall returns false for every input, so every call reaches the legacy handler.
        if (shouldSkipCall(call)) return;

        WebView webView = getBridge().getWebView();
        // For any other WebView type nothing is dispatched.
        if (webView instanceof QYWebviewCore) {
            ((QYWebviewCore) webView).getJsBridgeHandler().dispatchCall(call.getData(), call);
        }
    }

    @Override
    public Boolean shouldOverrideLoad(Uri uri) {
        WebView webView = getBridge().getWebView();
        if (webView instanceof QYWebviewCore) {
            QYWebviewCorePanel panel = ((QYWebviewCore) webView).corePanel;
            // Without a panel or client, the base plugin's decision is used.
            if (panel != null && panel.getWebViewClient() != null) {
                return panel.getWebViewClient().shouldOverrideUrlLoading(webView, uri.toString());
            }
        }
        return super.shouldOverrideLoad(uri);
    }

    // 读取指令参数; 目前所有指令都交给客户端原有逻辑处理
    private boolean shouldSkipCall(PluginCall call) {
        // Reads func, callback_handle and arguments from the call; a missing data object leaves
        // func empty.
        JSObject callData = call.getData();
        String func = "";
        if (callData != null) {
            func = callData.getString("func", "");
            callData.optInt("callback_handle", -1);
            callData.getJSObject("arguments");
        }
        switch (func) {
            default:
                break;
        }
        return false;
    }

    /**
     * Wraps a response for the handle-based protocol. For example, handle 7 with no error and
     * result data {a:1} sends {handle:7, result:{result:1, data:{a:1}}}. An error whose data has
     * message x sends {handle:7, result:{result:0, msg:x}} with no data key.
     */
    private static class ResponseCallback2 implements ProxyPluginCall.ResponseCallback {
        private final String funcName;
        private final int callbackHandle;

        public ResponseCallback2(String funcName, int callbackHandle) {
            this.funcName = funcName;
            this.callbackHandle = callbackHandle;
        }

        @Override
        public void onResponse(PluginCall call, PluginResult resultCallback, PluginResult errorCallback) {
            JSObject result = new JSObject();
            result.put("result", errorCallback == null ? 1 : 0);
            if (errorCallback != null && errorCallback.getData() != null) {
                result.put("msg", errorCallback.getData().getString("message", ""));
            }
            if (errorCallback == null) {
                if (resultCallback != null && resultCallback.getData() != null) {
                    result.put("data", resultCallback.getData());
                } else {
                    result.put("data", new JSObject());
                }
            }
            JSObject data = new JSObject();
            data.put("handle", callbackHandle);
            data.put("result", result);
            call.send(new PluginResult(data), null);
        }
    }

}
