/*
 * Links the WebviewCoreCallback path to the plugin API: a posted result is converted to a JSObject
 * and passed to the wrapped PluginCall's resolve, so every posted result resolves the call.
 */
package com.iqiyi.webcontainer.webview;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.PluginCall;

import org.json.JSONObject;

public class ResolvingPluginCallback extends WebviewCoreCallback {
    private final PluginCall call;

    public ResolvingPluginCallback(QYWebviewCore core, int callbackHandle, String callbackID, PluginCall call) {
        super(core, callbackHandle, callbackID);
        this.call = call;
    }

    @Override
    protected void postResult(QYWebviewCore core, JSONObject result) {
        this.call.resolve(JSObject.fromJSONObject(result));
    }
}
