/*
 * Lets web pages start payment flows and read the fv tracking value. charge either opens the
 * wallet activity or sends a pay request, and resolves at once. openGeneralCashier instead stores
 * its call in pendingCall and leaves it open. It stays open until the host forwards an activity
 * result with request code 200003 (the same code the plugin annotation registers), which
 * handleOnActivityResult routes to handlePayResult.
 */
package com.iqiyi.webview.plugins;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.iqiyi.webcontainer.utils.AdCupidTrackingUtils;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.fv.FvUtils;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

@WebViewPlugin(name = "Pay", requestCodes = 200003)
public class PayPlugin extends Plugin {
    /**
     * Holds the one cashier call awaiting a result; a later openGeneralCashier overwrites it.
     * handlePayResult clears it after answering, so a repeated result does nothing.
     */
    private PluginCall pendingCall;

    @PluginMethod
    public void charge(PluginCall call) {
        // The fv value is saved before the branch, so it is stored even when the wallet page is
        // opened.
        AdCupidTrackingUtils.saveFv(call.getData().optString("fv"));
        // optString returns an empty string when page is missing, so equals never meets null here;
        // any value other than "wallet" goes to the pay module.
        if (call.getData().optString("page").equals("wallet")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getActivity().getPackageName(), "com.velreren.wallet.MyWalletActivity"));
            getActivity().startActivity(intent);
        } else {
            ICommunication communication = ModuleManager.getInstance().getPayModule();
            PayExBean exBean = PayExBean.obtain(100);
            exBean.extraInfo = "";
            exBean.extraFlag = false;
            exBean.fr = call.getData().optString("fr");
            exBean.fc = call.getData().optString("fc");
            communication.sendDataToModule(exBean);
        }
        // Resolves as soon as the activity is started or the request is sent; the payment outcome
        // is not reported to this call.
        call.resolve();
    }

    @PluginMethod
    public void getFv(PluginCall call) {
        JSObject jsObject = new JSObject();
        jsObject.put("fv", FvUtils.getFv());
        call.resolve(jsObject);
    }

    private void handlePayResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A missing Intent and a missing extra both yield state 0.
            int state = data != null ? data.getIntExtra("PAY_RESULT_STATE", 0) : 0;
            if (pendingCall != null) {
                JSObject jsonObject = new JSObject();
                jsonObject.put("state", state);
                pendingCall.resolve(jsonObject);
                pendingCall = null;
            }
        } else {
            // Any result code other than RESULT_OK, such as a cancel, rejects the pending call.
            if (pendingCall != null) {
                pendingCall.reject("取消支付");
                pendingCall = null;
            }
        }
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        // Only results carrying this plugin's request code reach handlePayResult.
        if (requestCode == 200003) {
            handlePayResult(resultCode, data);
        }
    }

    @PluginMethod
    public void openGeneralCashier(final PluginCall call) {
        final ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean exBean = PayExBean.obtain(105);
        // Both the module lookup and obtain are checked before any argument is read, and a failure
        // rejects without touching pendingCall.
        if (communication == null || exBean == null) {
            call.reject("打开失败");
            return;
        }
        String orderId = call.getData().optString("orderId");
        String partner = call.getData().optString("partner");
        if (StringUtils.isEmpty(orderId) || StringUtils.isEmpty(partner)) {
            call.reject("参数错误");
            return;
        }
        // pendingCall is set only after validation passes, so a rejected call is never stored. The
        // request code set below is what lets handleOnActivityResult match the returning result to
        // this call.
        pendingCall = call;
        exBean.context = getContext();
        exBean.requestCode = 200003;
        exBean.orderId = orderId;
        exBean.partner = partner;
        exBean.platform = call.getData().optString("platform");
        exBean.supportDarkMode = call.getData().optString("supportDarkMode");
        communication.sendDataToModule(exBean);
    }
}
