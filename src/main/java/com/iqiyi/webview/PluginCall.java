package com.iqiyi.webview;

import androidx.annotation.Nullable;

import com.iqiyi.webview.logging.LogUtils2;

public abstract class PluginCall {

    private static final String TAG = "PluginCall";

    private final JSObject data;

    private final String methodName;
    private final String pluginId;
    private final String callbackId;

    public PluginCall(String pluginId, String callbackId, String methodName, JSObject data) {
        this.pluginId = pluginId;
        this.callbackId = callbackId;
        this.methodName = methodName;
        this.data = data;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JSObject getData() {
        return data;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getPluginId() {
        return pluginId;
    }

    private PluginResult createEmptyResult() {
        return new PluginResult();
    }

    private PluginResult createResult(JSObject data) {
        return new PluginResult(data);
    }

    public void reject(JSObject data) {
        sendResponseMessage(this, null, createResult(data));
    }

    protected abstract void sendResponseMessage(PluginCall pluginCall, PluginResult data, PluginResult error);

    /**
     * Resolve the plugin call and return data.
     *
     * @param data data to return to the caller
     */
    public void resolve(@Nullable JSObject data) {
        sendResponseMessage(this, createResult(data), null);
    }

    /**
     * Send both the success and error result.
     * @param success the success result
     * @param error the error result
     */
    public void send(@Nullable PluginResult success, @Nullable PluginResult error) {
        sendResponseMessage(this, success, error);
    }

    /**
     * Respond to the call with an error
     * @param message message to return
     * @param code short code describing the error
     * @param data data
     */
    public void reject(String message, String code, Exception data) {
        PluginResult retData = createEmptyResult();

        try {
            retData.putValue("message", message);
            retData.putValue("code", code);
        } catch (Exception e) {
        }

        sendResponseMessage(this, null, retData);
    }

    /**
     * Resolve the plugin call without providing any data
     */
    public void resolve() {
        sendResponseMessage(this, createResult(new JSObject()), null);
    }

    /**
     * Respond to the call with an error
     * @param message a string description of the error
     * @param data data
     */
    public void reject(String message, Exception data) {
        reject(message, null, data);
    }

    /**
     * Respond to the call with an error
     * @param message message to return
     * @param code short code describing the error
     */
    public void reject(String message, String code) {
        reject(message, code, null);
    }

    public void reject(String message) {
        reject(message, null, null);
    }

    public void errorCallback(String msg) {
        PluginResult ret = createEmptyResult();
        try {
            ret.putValue("message", msg);
        } catch (Exception e) {
            LogUtils2.warn(TAG, e.toString(), null);
        }

        sendResponseMessage(this, null, ret);
    }

}
