/*
 * Wraps an existing PluginCall, keeping its plugin id, callback id and method name but optionally
 * substituting new data. Every resolve, reject or send is diverted to a ResponseCallback, which
 * receives the original call instead of the proxy; with a null callback the response is dropped.
 */
package com.iqiyi.webview;

public class ProxyPluginCall extends PluginCall {
    private final PluginCall originalCall;
    private final ResponseCallback callback;

    public ProxyPluginCall(PluginCall originalCall, ResponseCallback callback) {
        this(originalCall, originalCall.getData(), callback);
    }

    public ProxyPluginCall(PluginCall originalCall, JSObject newData, ResponseCallback callback) {
        super(originalCall.getPluginId(), originalCall.getCallbackId(), originalCall.getMethodName(), newData);
        this.originalCall = originalCall;
        this.callback = callback;
    }

    @Override
    protected void sendResponseMessage(PluginCall pluginCall, PluginResult data, PluginResult error) {
        if(callback != null) {
            callback.onResponse(originalCall, data, error);
        }
    }

    public interface ResponseCallback {
        void onResponse(PluginCall originalCall, PluginResult data, PluginResult error);
    }
}
