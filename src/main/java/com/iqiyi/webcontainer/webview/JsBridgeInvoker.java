/*
 * Receives bridge calls as JSON messages, either from page JavaScript through invoke or from the
 * plugin layer through dispatchCall with a PluginCall, and fans each one out to every callback
 * QYWebviewCoreBridgerAgent has registered for the func name. Along the way it records the func
 * against the current page's HostCacheEntry and logs it. For raw JavaScript calls in a
 * QYWebContainer page without injected JS, it drops functions that are not on the allowed lists.
 * Results travel back through a WebviewCoreCallback, or through a ResolvingPluginCallback that
 * resolves the supplied PluginCall.
 */
package com.iqiyi.webcontainer.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.iqiyi.webcontainer.cons.JsBridgeActions;
import com.iqiyi.webcontainer.conf.ConfLog;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import host.cache.data.model.HostCacheEntry;

public class JsBridgeInvoker {

    private static String TAG = "g";

    private Context context = null;
    private CallbackRegistry listener = null;
    private QYWebviewCore core = null;

    /**
     * Both arguments are required, and a null one fails construction, so an instance never exists
     * without a context and core.
     */
    public JsBridgeInvoker(Context context, QYWebviewCore core) throws Exception {
        this.context = context;
        this.core = core;

        if (this.context == null || this.core == null) {
            throw new Exception("null arguments!!!");
        }
    }

    /**
     * A call passes when its func names an action in JsBridgeActions; a missing func becomes an
     * empty string through optString.
     */
    private boolean isValidFunc(JSONObject object) {
        return object != null && JsBridgeActions.containsAction(object.optString("func"));
    }

    public void dispatchCall(JSObject invocation, PluginCall call) {
        if (this.core == null)
            return;

        String func = null;
        // Missing fields fall back to optInt's 0, optJSONObject's null and a null func, so a null
        // invocation is still logged but triggers nothing.
        int callbackHandle = 0;
        JSONObject arguments = null;
        if (invocation != null) {
            func = invocation.optString("func");

            QYWebviewCorePanel qyWebviewCorePanel = this.core.corePanel;
            if (qyWebviewCorePanel != null) {
                String url = qyWebviewCorePanel.getCurrentPagerUrl();
                HostCacheEntry coreInfo = WebDelegateRegistry.getInstance().getCoreInfo(url);
                if (!StringUtils.isEmpty(func)) {
                    if (coreInfo != null) {
                        coreInfo.calledFuncs.add(func);
                    }
                }
            }

            callbackHandle = invocation.optInt("callback_handle");
            arguments = invocation.optJSONObject("arguments");
        }
        ConfLog.logInvoke(func,callbackHandle,String.valueOf(arguments));

        LogUtils2.debug(TAG, "func =" , func,", callback_handle = " , callbackHandle
                ,", arguments",  String.valueOf(arguments));

        if (func != null && func.length() > 0) {

            // Pages in QYWebContainer without injected JS may only call allowed APIs
            if (call == null && this.core != null && this.core.corePanel != null && this.core.corePanel.mHostActivity != null
                    && this.core.corePanel.mHostActivity instanceof QYWebContainer && !this.core.corePanel.isIsShouldAddJs()
                    && !this.core.corePanel.getWebViewConfiguration().allowAllApis && !isValidFunc(invocation)
                    && !this.core.corePanel.isWhileHostSpecialApi(func)) {
                return;
            }

            Set<QYWebviewCoreBridgerAgent.Callback> set = QYWebviewCoreBridgerAgent.getInstance().getCallbacks(func);
            if (set != null) {
                WebviewCoreCallback callback;

                // One callback object is shared by every handler registered for this func, so each
                // reply targets the same callback_handle.
                if (call == null) {
                    callback = new WebviewCoreCallback(this.core, callbackHandle, func);
                } else {
                    callback = new ResolvingPluginCallback(this.core, callbackHandle, func, call);
                }

                for (QYWebviewCoreBridgerAgent.Callback pro : set) {
                    pro.invoke(this.core.corePanel.mHostActivity, this.core.corePanel, arguments, callback);
                }
            }
        }
    }

    public void setListener(CallbackRegistry listener) {
        this.listener = listener;
    }

    //------------------------ js ---------------------

    @JavascriptInterface
    public void invoke(String message) {

        if (null == message || null == core) {
            return;
        }

        // Malformed JSON leaves invocation null, which dispatchCall logs and then ignores because
        // func stays null.
        JSObject invocation = null;
        try {
            invocation = new JSObject(message);
        } catch (JSONException e) {
        }

        dispatchCall(invocation, null);
    }
}
