/*
 * Obtains the Huawei push token and passes it to the rest of the app as a package-local TOKEN_MSG
 * broadcast. setAppId stores the app ID that startWork's token request passes to HmsInstanceId
 * with scope "HCM", so it should be set before startWork is called. Tokens from that request and
 * from HwPushReceiveService.onNewToken both go through onReceiveToken. That method broadcasts only
 * non-empty tokens, and only while HW_PUSH is among KPush's configured push types. All state is
 * static: the app ID and a single private instance.
 */
package com.iqiyi.hwpush.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.pushservice.PushType;

import java.util.List;

public class HwPushServiceManager {

    private static final String TAG = "HwPushServiceManager";

    private static HwPushServiceManager INSTANCE = new HwPushServiceManager();

    private static String appId = "";

    private HwPushServiceManager() {
    }

    /**
     * Returns true for any non-null context, even when getToken throws ApiException, so the result
     * only shows that a request was attempted; startWork ignores it.
     */
    private boolean requestToken(Context context) {

        if (context != null) {
            try {
                String pushToken = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                Logger2.logIfEnabled(TAG, "hw getToken = " + pushToken);
                onReceiveToken(context, pushToken);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public static void setAppId(String appId) {
        HwPushServiceManager.appId = appId;
        L.d("[HwPushServiceManager] appId isEmpty: "+ TextUtils.isEmpty(appId));
    }

    public static void onReceiveToken(Context context, String token) {
        Logger2.logIfEnabled(TAG, "HW onReceiveToken = " + token);
        // An empty or null token is dropped without a broadcast.
        if (!TextUtils.isEmpty(token)) {
            List<PushType> types = KPush.INSTANCE.getPushType();
            if (types != null) {
                try {
                    // The broadcast fires once per HW_PUSH entry in the list: a list holding it
                    // twice sends the token twice, and a list without it sends nothing.
                    for (PushType type : types) {
                        if (type.value() == PushType.HW_PUSH.value()) {
                            sendTokenBroadcast(context, token);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same extras as sendTokenBroadcast but the action OFFLINE_TOKEN_MSG, so receivers
     * can tell the two token routes apart.
     */
    public static void sendOfflineTokenBroadcast(Context context, String msg) {
        Logger2.logIfEnabled(TAG, "HW sendToken to kepler offline = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.OFFLINE_TOKEN_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendTokenBroadcast(Context context, String msg) {
        Logger2.logIfEnabled(TAG, "HW sendToken to feige = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void startWork(Context context) {
        Logger2.logIfEnabled(TAG, "startWork");
        INSTANCE.requestToken(context);
    }

    public static void stopWork(Context context) {
        Logger2.logIfEnabled(TAG, "stopWork");
        INSTANCE.onStop(context);
    }

    private void onStop(Context context) {
    }
}
