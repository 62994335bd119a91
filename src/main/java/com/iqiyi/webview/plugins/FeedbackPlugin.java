/*
 * Lets a web page fetch user log text of a named type from the feedback module, rejecting when
 * logType is missing or the module returns nothing for it.
 */
package com.iqiyi.webview.plugins;

import android.text.TextUtils;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.video.module.api.feedback.IFeedbackApi;
import org.velreren.video.module.v2.ModuleManager;

@WebViewPlugin(name = "Feedback")
public class FeedbackPlugin extends Plugin {

    @PluginMethod
    public void getUserLog(PluginCall call) {
        String logType=call.getData().optString("logType");
        if (StringUtils.isEmpty(logType)) {
            call.reject("缺少必要的参数:logType");
            return;
        }

        // The module is looked up by its registered name on each call; a null or empty log reply
        // is reported with code 10001 instead of an empty success.
        IFeedbackApi iFeedbackApi = ModuleManager.getModule("qyfeedback", IFeedbackApi.class);
        String logInfo = iFeedbackApi.getLogForTypes(logType);
        if (TextUtils.isEmpty(logInfo)) {
            call.reject("日志类型不存在", "10001");
            return;
        }

        JSObject ret = new JSObject();
        ret.put("logForTypes", logInfo);
        call.resolve(ret);
    }
}
