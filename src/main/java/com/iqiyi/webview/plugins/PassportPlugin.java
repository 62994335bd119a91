/*
 * Exposes account operations to web pages as a bridge plugin named Passport. Each plugin method
 * reads its arguments from the call's JSON data and forwards the request to the passport module.
 * It then answers the page by resolving or rejecting the same PluginCall, often from inside an
 * asynchronous Callback. Module results that arrive as JSON strings are parsed into JSObject
 * before resolving, and a parse failure rejects the call and logs the exception. The only state is
 * the loginStarted flag: login sets it, resetloginCalledFlag clears it, and isLoginStarted reads
 * it.
 */
package com.iqiyi.webview.plugins;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.mixui.util.MixUIUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

@WebViewPlugin(name = "Passport")
public class PassportPlugin extends Plugin {
    private static final String LOG_TAG = "PassportPlugin";

    /**
     * Every login call sets this to true, even one rejected because the user is already logged in;
     * only resetloginCalledFlag sets it back to false.
     */
    private boolean loginStarted = false;

    /**
     * Every plugin method calls this instead of reading a field, so the plugin itself keeps no
     * module reference.
     */
    private IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public boolean isLoginStarted() {
        return loginStarted;
    }

    @PluginMethod
    public void checkWebviewCookie(final PluginCall call) {
        // optString yields an empty string rather than null when the page omits webviewCookie, so
        // the module always receives a string.
        String webviewCookie = call.getData().optString("webviewCookie");
        getPassportApi().checkWebviewCookie(webviewCookie, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    // The success payload must be a JSON object string; it goes to the page with
                    // whatever keys the module produced.
                    JSObject jsObject = new JSObject(data);
                    call.resolve(jsObject);
                } catch (JSONException e) {
                    // A malformed success payload is reported to the page with the same reject
                    // message as a module failure.
                    call.reject("获取失败");
                    ExceptionUtils.logException(e);
                }
            }

            @Override
            public void onFail(Object failReason) {
                super.onFail(failReason);
                call.reject("获取失败");
            }
        });
    }

    @PluginMethod
    public void getAuthCookie(PluginCall call) {
        JSObject jsObject = new JSObject();
        // Resolves synchronously with no login check, passing along whatever getAuthcookie
        // returns.
        jsObject.put("authCookie", getPassportApi().getAuthcookie());
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getBaiduInfo(final PluginCall call) {
        // The request is identified only by the number passed to obtain; getBaiduInfo and
        // syncBaiduInfo send different numbers to the same communication module.
        final PassportExBean exBean = PassportExBean.obtain(271);
        // This is the icommunication ModuleManager, a different class from the v2 ModuleManager
        // behind getPassportApi, hence the fully qualified name.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().sendDataToModule(exBean, new Callback<Object>() {
            @Override
            public void onFail(Object o) {
                super.onFail(o);
                call.reject("获取失败");
            }

            @Override
            public void onSuccess(Object o) {
                JSObject jsObject = new JSObject();
                // The module's result object is stored under "value" without conversion.
                jsObject.put("value", o);
                call.resolve(jsObject);
            }
        });
    }

    @PluginMethod
    public void getCarrierPhoneNumber(final PluginCall call) {
        // Same parse-or-reject handling as checkWebviewCookie, applied to the module's phone
        // pre-fetch result.
        getPassportApi().obtainSimRealPhonePreMsg(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSObject jsObject = new JSObject(data);
                    call.resolve(jsObject);
                } catch (JSONException e) {
                    call.reject("获取失败");
                    ExceptionUtils.logException(e);
                }
            }

            @Override
            public void onFail(Object failReason) {
                super.onFail(failReason);
                call.reject("获取失败");
            }
        });
    }

    @PluginMethod
    public void getUserInfo(PluginCall call) {
        // Always resolves and never rejects. A logged-out state, a null user or a null login
        // response all produce an empty object, so pages must test for a key such as uid rather
        // than for failure.
        JSObject jsObj = new JSObject();
        IPassportApiV2 passportApi = getPassportApi();
        if (passportApi.isLogin()) {
            UserInfo userInfo = passportApi.getCurrentUser();
            if (userInfo != null) {
                UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
                if (loginResponse != null) {
                    jsObj.put("uid", loginResponse.getUserId());
                    jsObj.put("uname", loginResponse.uname);
                    jsObj.put("phone", loginResponse.phone);
                    jsObj.put("email", loginResponse.email);
                    jsObj.put("birthday", loginResponse.birthday);
                    jsObj.put("city", loginResponse.city);
                    jsObj.put("province", loginResponse.province);
                    jsObj.put("icon", loginResponse.icon);
                    jsObj.put("gender", loginResponse.gender);
                    // VIP fields come from the API rather than the login response, but they sit
                    // inside the same nested checks, so they are absent whenever uid is.
                    jsObj.put("isVip", passportApi.isVipValid());
                    jsObj.put("vipTypes", passportApi.getAllVipTypes());
                    jsObj.put("vipLevel", passportApi.getVipLevel());
                }
            }
        }
        call.resolve(jsObj);
    }

    @PluginMethod
    public void login(final PluginCall call) {
        // The flag is set before the already-logged-in check, so isLoginStarted reports true even
        // when this call is rejected.
        loginStarted = true;
        final JSObject jsObject = new JSObject();
        IPassportApiV2 passportApi = getPassportApi();
        if (passportApi.isLogin()) {
            call.reject("用户已登录");
            return;
        }
        // Each statistics field falls back to a default when absent: rpage to the page's current
        // URL, block to an empty string, and rseat to "wbv_dl".
        String rpage = call.getData().getString("rpage", getBridge().getUrl());
        String block = call.getData().getString("block", "");
        String rseat = call.getData().getString("rseat", "wbv_dl");
        // Stays null unless the code runs in the main process, and is passed to the module as it
        // is.
        Context params = null;
        Bundle bundle = new Bundle();
        bundle.putInt("actionid", 1);
        bundle.putString("rpage", rpage);
        bundle.putString("block", block);
        bundle.putString("rseat", rseat);
        Context context = QyContext.getAppContext();
        // Landscape is requested in two cases: when isQiyiHdApp holds and the screen is wider than
        // tall, or on any tablet device. Otherwise the key is not put at all.
        if (MixUIUtils.isQiyiHdApp(context) && ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)) {
            bundle.putBoolean("key_landscape", true);
        } else if (ScreenUtils.isTabletDevice(context)) {
            bundle.putBoolean("key_landscape", true);
        }
        if (AppUtils.isMainProcess()) {
            params = context;
        }
        passportApi.openLiteWithSuccessCancelCallback(params, bundle, new Callback() {
            @Override
            public void onSuccess(Object o) {
                LogUtils2.debug(LOG_TAG, "openLiteWithSuccessCancelCallback: " + o);
                // Maps the module's outcome to a number: "success" gives 1, "cancel" gives 0, and
                // any other value, including null, gives -1. All three cases resolve rather than
                // reject.
                if ("success".equals(o)) {
                    jsObject.put("result", 1);
                } else if ("cancel".equals(o)) {
                    jsObject.put("result", 0);
                } else {
                    jsObject.put("result", -1);
                }
                call.resolve(jsObject);
            }

            @Override
            public void onFail(Object o) {
                // Only a module failure rejects; a cancelled login still resolves with result 0.
                call.reject("登录失败");
            }
        });
    }

    @PluginMethod
    public void logout(PluginCall call) {
        // Resolves immediately after asking the module to log out, without waiting for or
        // reporting any outcome.
        getPassportApi().logout(true);
        call.resolve();
    }

    @PluginMethod
    public void obtainThirdAuthInfo(final PluginCall call) {
        IPassportApiV2 passportApi = getPassportApi();
        String authType = call.getData().optString("authType");
        // Only "wx" and "qq" are accepted. A missing authType reads as an empty string and falls
        // through to the rejecting else branch. Both accepted branches pass the module's string to
        // the page unchanged under authInfo.
        if ("wx".equals(authType)) {
            passportApi.obtainWxAuthInfo(new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    JSObject jsObject = new JSObject();
                    jsObject.put("authInfo", data);
                    call.resolve(jsObject);
                }

                @Override
                public void onFail(Object failReason) {
                    super.onFail(failReason);
                    call.reject("获取授权信息失败");
                }
            });
        } else if ("qq".equals(authType)) {
            passportApi.obtainQqAuthInfo(new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    JSObject jsObject = new JSObject();
                    jsObject.put("authInfo", data);
                    call.resolve(jsObject);
                }

                @Override
                public void onFail(Object failReason) {
                    super.onFail(failReason);
                    call.reject("获取授权信息失败");
                }
            });
        } else {
            call.reject("不支持的authType");
        }
    }

    @PluginMethod
    public void resetloginCalledFlag(final PluginCall call) {
        // Clears the flag that login sets but always rejects afterwards, so the page sees an error
        // even though the reset took effect.
        loginStarted = false;
        call.reject("仅供测试使用，禁止调用");
    }

    @PluginMethod
    public void subscribeWXMessage(final PluginCall call) {
        String appId = call.getData().optString("appid");
        String templateId = call.getData().optString("template_id");
        String scene = call.getData().optString("scene");
        String reserved = call.getData().optString("reserved");
        // appid and template_id are required. scene is sent even when it is empty, while reserved
        // is added only when it is non-empty.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(templateId)) {
            call.reject("参数错误");
            return;
        }
        JSONObject params = new JSONObject();
        // Page-side names are renamed to the keys sent to the module; for example, appid becomes
        // wechat_appId and template_id becomes templateID.
        JsonUtils.put(params, "wechat_appId", appId);
        JsonUtils.put(params, "templateID", templateId);
        JsonUtils.put(params, "scene", scene);
        if (StringUtils.isNotEmpty(reserved)) {
            JsonUtils.put(params, "reserved", reserved);
        }
        getPassportApi().launchWXSubscription(params.toString(), new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSObject json = new JSObject(data);
                    // The reply is renamed in reverse: openId becomes openid and templateID
                    // becomes template_id, and other keys pass through unchanged. For example,
                    // {"openId":"o1","templateID":"t1"} resolves as
                    // {"openid":"o1","template_id":"t1"}.
                    if (json.has("openId")) {
                        JsonUtils.put(json, "openid", json.optString("openId"));
                        json.remove("openId");
                    }
                    if (json.has("templateID")) {
                        JsonUtils.put(json, "template_id", json.optString("templateID"));
                        json.remove("templateID");
                    }
                    call.resolve(json);
                } catch (JSONException e) {
                    call.reject("订阅失败");
                    ExceptionUtils.logException(e);
                }
            }

            @Override
            public void onFail(Object failReason) {
                LogUtils2.debug(LOG_TAG, "launchWXSubscription onFail result is ", failReason);
                // The failure reason is concatenated into the message, so a null reason appears as
                // the text null.
                call.reject("订阅失败: " + failReason);
            }
        });
    }

    @PluginMethod
    public void syncBaiduInfo(final PluginCall call) {
        PassportExBean exBean = PassportExBean.obtain(270);
        // The one-argument sendDataToModule takes no callback, so the call resolves at once
        // regardless of what the module does.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().sendDataToModule(exBean);
        call.resolve();
    }
}
