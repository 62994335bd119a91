/*
 * Sends one channel-negotiation request for the push SDK. run() gathers the device brand, model
 * and push flag, signs the parameter map with the app secret, builds the GET URL and queues it on
 * a new OkHttp client. The reply comes back later on OkHttp's callback thread through
 * NegotiateResponseCallback, which reads this task's fields. The fields are final and set once in
 * the constructor. run() returns as soon as the call is queued.
 */
package com.iqiyi.pushsdk;

import android.content.Context;
import android.os.Build;

import com.iqiyi.pushsdk.callback.ResponseCallback;
import com.iqiyi.pushsdk.register.PushRegistrar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

final class NegotiateTask implements Runnable {
    final Context context;
    final String appId;
    final String qyid;
    final String appVersion;
    final String appSecret;
    final String originPushApp;
    final ResponseCallback callback;

    NegotiateTask(Context context, String appId, String qyid, String appVersion,
                         String appSecret, String originPushApp, ResponseCallback callback) {
        this.context = context;
        this.appId = appId;
        this.qyid = qyid;
        this.appVersion = appVersion;
        this.appSecret = appSecret;
        this.originPushApp = originPushApp;
        this.callback = callback;
    }

    @Override
    public void run() {
        String brand = Build.BRAND;
        String pushType = PushSdkUtils.getPushFlag(context);
        String model = Build.MODEL;

        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("pushType", pushType);
        params.put("brand", brand);
        params.put("qyid", qyid);
        params.put("extraPushApp", "1");
        params.put("ua", PushSdkUtils.encodeModel(model));
        params.put("appVersion", appVersion);
        params.put("platform", String.valueOf(PushSdkConfig.getConfig().getPlatform()));
        // The signature covers only the map, while the query below repeats the same names and
        // values by hand. Any parameter that is added or changed must be changed in both places.
        String sign = PushRegistrar.signParams(params, appSecret);
        // PushSdkConfig.initPush sets debug mode from its test flag, and debug mode selects the
        // test endpoint instead of the online one.
        StringBuilder buffer = new StringBuilder(PushSdkConfig.isDebugMode() ? "http://203.0.113.50/channel-neg-mobile/api/v1/channel/pushApp"
                : "https://push-gateway.example/channel-neg-mobile/api/v1/channel/pushApp");
        buffer.append("?")
                .append("appId").append("=").append(appId).append("&")
                .append("pushType").append("=").append(pushType).append("&")
                .append("brand").append("=").append(brand).append("&")
                .append("qyid").append("=").append(qyid).append("&")
                .append("extraPushApp").append("=").append("1").append("&")
                .append("ua").append("=").append(PushSdkUtils.encodeModel(model)).append("&")
                .append("appVersion").append("=").append(appVersion).append("&")
                .append("platform").append("=").append(PushSdkConfig.getConfig().getPlatform()).append("&")
                .append("sign").append("=").append(sign);

        OkHttpClient mHttpClient  = new OkHttpClient();

        Request request = new Request.Builder().url(buffer.toString()).build();
        Call call = mHttpClient.newCall(request);
        // Nothing is returned here; success and failure both reach the task's callback.
        call.enqueue(new NegotiateResponseCallback(this));

    }
}
