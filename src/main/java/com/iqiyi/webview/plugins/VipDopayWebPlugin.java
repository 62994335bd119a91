/*
 * Connects a web page to the payment module as the plugin "VipPay". Two query methods ask the
 * module a yes/no question and answer "install" as "1" or "0". doVipPay sends order parameters to
 * the module, stores the call in pendingCall and tags the request with 98600, the code listed in
 * requestCodes. handleOnActivityResult passes that code to handlePayResult, which resolves the
 * stored call with pay result, order code and error code on RESULT_OK, and rejects it otherwise.
 */
package com.iqiyi.webview.plugins;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * vip 自己的插件
 */
@WebViewPlugin(name = "VipPay", requestCodes = { 98600 })
public class VipDopayWebPlugin extends Plugin {
    private static final String TAG = "VipDopayWebPlugin";
    public static final String PAY_RESULT_KEY = "payresult";
    public static final String ORDER_CODE_KEY = "ordercode";
    public static final String ERROR_CODE_KEY = "errorcode";
    // Set only by doVipPay and cleared after a RESULT_OK answer. A second doVipPay before any
    // result replaces the first call.
    private PluginCall pendingCall;

    // These are fields, not locals, so a RESULT_OK with a null Intent reports "dataNull" along
    // with the order and error codes left from any earlier result, which are empty at first.
    private String payResult = "";
    private String orderCode = "";
    private String errorCode = "";

    @PluginMethod
    public void isWxInstalled(PluginCall call) {
        DebugLog.d(TAG, ", start>>>>isWxInstalled");

        ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(126);
        boolean isInstalled = false;
        JSObject jsObject = new JSObject();
        // Without the module or a bean, the answer is "0" rather than a rejection. With both, the
        // module's return value is cast to Boolean.
        if (communication != null && bean != null) {
            isInstalled = (Boolean) communication.getDataFromModule(bean);
            jsObject.put("install", isInstalled ? "1" : "0");
            DebugLog.d(TAG, ", isInstalled=", isInstalled);
        } else {
            jsObject.put("install", "0");
            DebugLog.d(TAG, ", isInstalled=", 0);
        }
        call.resolve(jsObject);
    }

    @PluginMethod
    public void isAliInstalled(PluginCall call) {
        DebugLog.d(TAG, ", start>>>>isAliInstalled");

        ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(132);
        boolean isInstalled = false;
        JSObject jsObject = new JSObject();
        if (communication != null && bean != null) {
            isInstalled = (Boolean) (communication.getDataFromModule(bean));
            jsObject.put("install", isInstalled ? "1" : "0");
            DebugLog.d(TAG, ", isInstalled=", isInstalled);
        } else {
            jsObject.put("install", "0");
            DebugLog.d(TAG, ", isInstalled=", 0);
        }
        call.resolve(jsObject);
    }

    @PluginMethod
    public void doVipPay(PluginCall call) {
        DebugLog.d(TAG, ", start>>>>doVipPay");

        ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(133);
        if (communication == null || bean == null) {
            call.reject("下单失败");
            DebugLog.e(TAG, ", error=", "下单失败");
            return;
        }
        JSObject data = call.getData();
        if (data == null) {
            call.reject("下单参数错误");
            DebugLog.e(TAG, ", data=null, error=", "下单参数错误");
            return;
        }
        // vipDopayParams must be a non-empty string; it is forwarded unchanged as extraParamE.
        String dopayInfo = data.getString("vipDopayParams");
        if (StringUtils.isEmpty(dopayInfo)) {
            call.reject("下单参数错误");
            DebugLog.e(TAG, ", error=", "下单参数错误");
            return;
        }
        // The call is stored before the request is sent, because the answer only arrives later
        // through handleOnActivityResult.
        pendingCall = call;
        bean.context = getContext();
        // This value must match the requestCodes entry and the check in handleOnActivityResult for
        // the result to reach this plugin.
        bean.resultCode = 98600;
        bean.extraParamE = dopayInfo;
        communication.sendDataToModule(bean);
        DebugLog.d(TAG, ", vipDopayParams=", dopayInfo);

    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored by this plugin.
        if (requestCode == 98600) {
            handlePayResult(resultCode, data);
        }
    }

    private void handlePayResult(int resultCode, Intent data) {
        if (pendingCall != null) {
            if (resultCode == Activity.RESULT_OK) {
                // "dataNull" is kept only when no Intent came back. A missing extra gives null
                // from getStringExtra.
                payResult = "dataNull";
                if (data != null) {
                    payResult = data.getStringExtra(PAY_RESULT_KEY);
                    orderCode = data.getStringExtra(ORDER_CODE_KEY);
                    errorCode = data.getStringExtra(ERROR_CODE_KEY);
                }
                JSObject jsObject = new JSObject();
                jsObject.put(PAY_RESULT_KEY, payResult);
                jsObject.put(ORDER_CODE_KEY, orderCode);
                jsObject.put(ERROR_CODE_KEY, errorCode);
                pendingCall.resolve(jsObject);
                DebugLog.d(TAG, ", jsObject=", jsObject.toString());
                pendingCall = null;
            } else {
                // Any non-OK result is rejected as a cancelled payment, and pendingCall stays set.
                pendingCall.reject("取消支付");
                DebugLog.e(TAG, ", error=", "取消支付");
            }
        }
    }
}
