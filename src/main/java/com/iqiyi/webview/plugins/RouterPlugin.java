/*
 * Lets web pages open in-app routes and pass a result back between pages. openPage answers through
 * the router callback once the target opens. openPageForResult stores its call in pendingCall and
 * waits for handleOnActivityResult to see request code 10003, while routing errors clear
 * pendingCall and reject at once. setPageResult is the other side of the exchange: a page sets its
 * activity's result, and the page_result extra becomes the data field delivered to the waiting
 * call.
 */
package com.iqiyi.webview.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

@WebViewPlugin(name = "Router", requestCodes = 10003)
public class RouterPlugin extends Plugin {
    private static final String LOG_TAG = "RouterPlugin";

    /**
     * The single call waiting for an activity result; openPageForResult sets it, and it is cleared
     * once answered or when routing fails.
     */
    private PluginCall pendingCall;

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, including a back press, resolve rather than reject, with status 0 and no
        // data key. OK results carry status 1 and data, which is an empty string if the Intent or
        // its page_result extra is missing.
        if (requestCode == 10003) {
            JSObject result = new JSObject();
            if (resultCode == Activity.RESULT_OK) {
                result.put("data", data != null ? StringUtils.nullToEmpty(data.getStringExtra("page_result")) : "");
                result.put("status", 1);
            } else {
                result.put("status", 0);
            }
            // A result with this request code but no stored call, for example after a routing
            // error cleared it, is built and then dropped.
            if (pendingCall != null) {
                pendingCall.resolve(result);
                pendingCall = null;
            }
        }
    }

    @PluginMethod
    public void openPage(final PluginCall call) {
        Context context = getBridge().getContext();
        String url = call.getData().getString("url");
        // The call is answered only from the router callback: afterOpen resolves, while error and
        // notFound reject with distinct messages.
        ActivityRouter.getInstance().start(context, url, new IRouteCallBack() {
            @Override
            public void beforeOpen(Context context, String url) {

            }

            @Override
            public void afterOpen(Context context, String url) {
                call.resolve();
            }

            @Override
            public void error(Context context, String url, Throwable e) {
                LogUtils2.warn(LOG_TAG, "openPage error: ", "url: " + url, e);
                call.reject("打开页面失败");
            }

            @Override
            public void notFound(Context context, String url) {
                LogUtils2.warn(LOG_TAG, "openPage notFound: ", "url: " + url);
                call.reject("找不到页面");
            }
        });
    }

    @PluginMethod
    public void openPageForResult(final PluginCall call) {
        String url = call.getData().getString("url");
        QYIntent qyIntent = new QYIntent(url);
        qyIntent.setRequestCode(10003);
        // Stored before starting, because the router's error and notFound callbacks clear it, and
        // the activity result can only reach a stored call.
        pendingCall = call;
        ActivityRouter.getInstance().startForResult(getActivity(), qyIntent, new IRouteCallBack() {
            @Override
            public void beforeOpen(Context context, String url) {

            }

            // Unlike openPage, a successful open does not resolve; the answer waits for the
            // activity result.
            @Override
            public void afterOpen(Context context, String url) {

            }

            @Override
            public void error(Context context, String url, Throwable e) {
                LogUtils2.warn(LOG_TAG, "openPage error: ", "url: " + url, e);
                pendingCall = null;
                call.reject("打开页面失败");
            }

            @Override
            public void notFound(Context context, String url) {
                LogUtils2.warn(LOG_TAG, "openPage notFound: ", "url: " + url);
                pendingCall = null;
                call.reject("找不到页面");
            }
        });
    }

    @PluginMethod
    public void setPageResult(final PluginCall call) {
        String pageResult = call.getData().getString("page_result");
        // An empty or missing page_result rejects and leaves the activity result untouched.
        // Otherwise the result is RESULT_OK, so a caller that opened this page through
        // openPageForResult receives status 1 with this string as data.
        if (!TextUtils.isEmpty(pageResult)) {
            Intent data = new Intent();
            data.putExtra("page_result", pageResult);
            getActivity().setResult(Activity.RESULT_OK, data);
            call.resolve();
        } else {
            call.reject("page_result不能为空");
        }
    }
}
