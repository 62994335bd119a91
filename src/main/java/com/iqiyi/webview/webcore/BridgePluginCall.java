/*
 * A PluginCall tied to a MessageHandler; its success and error results are delivered through that
 * handler.
 */
package com.iqiyi.webview.webcore;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.PluginResult;

public class BridgePluginCall extends PluginCall {
    private static final String TAG = "BridgePluginCall";
    private final MessageHandler messageHandler;

    public BridgePluginCall(MessageHandler messageHandler,
            String callbackId,
            String pluginId,
            String methodName,
            JSObject data) {
        super(pluginId, callbackId, methodName, data);
        this.messageHandler = messageHandler;
    }

    @Override
    protected void sendResponseMessage(PluginCall savedCall, PluginResult successData, PluginResult errorData) {
        // Passes the saved call and both results on unchanged.
        messageHandler.sendResponseMessage(savedCall, successData, errorData);
    }
}
