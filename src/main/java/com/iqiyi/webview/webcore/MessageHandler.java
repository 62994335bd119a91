package com.iqiyi.webview.webcore;

import android.webkit.JavascriptInterface;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.PluginResult;
import com.iqiyi.webview.logging.LogUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page side of the bridge. The page posts {callbackId, pluginId, methodName, options} as JSON
 * (see assets/webview.js); the call goes to the plugin, and its answer goes back to the page's
 * QYJSBridge.fromNative(callbackId, {pluginId, methodName, success, data, error}).
 */
public class MessageHandler {

    private static final String TAG = "MessageHandler";
    private final BridgeImpl bridge;

    public MessageHandler(BridgeImpl bridge) {
        this.bridge = bridge;
    }

    @JavascriptInterface
    public void postMessage(String jsonStr) {
        try {
            JSObject message = new JSObject(jsonStr);
            String callbackId = message.getString("callbackId", "");
            String pluginId = message.getString("pluginId", "");
            String methodName = message.getString("methodName", "");
            JSObject options = message.getJSObject("options");
            if (options == null) {
                options = new JSObject();
            }
            PluginCall call = new BridgePluginCall(this, callbackId, pluginId, methodName, options);
            bridge.callPluginMethod(pluginId, methodName, call);
        } catch (JSONException e) {
            LogUtils2.warn(TAG, "postMessage: not a JSON message", e);
        }
    }

    public void sendResponseMessage(PluginCall call, PluginResult successResult, PluginResult errorResult) {
        PluginResult response = new PluginResult();
        response.putValue("pluginId", call.getPluginId());
        response.putValue("methodName", call.getMethodName());
        response.putBoolean("success", errorResult == null);
        if (errorResult != null) {
            response.putValue("error", errorResult.getData());
        } else if (successResult != null) {
            response.putValue("data", successResult.getData());
        }
        bridge.eval("window.QYJSBridge && window.QYJSBridge.fromNative(" + JSONObject.quote(call.getCallbackId())
                + "," + response.toJSObject() + ");");
    }
}
