package com.iqiyi.vivopush.receiver;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.commom.log.Logger2;
import com.iqiyi.pushservice.PushType;

/**
 * Hands vivo push events to the app's push receiver.
 */
public class VivoPushMessageReceiver {
    private static final String TAG = "VivoPushMessageReceiver";

    /**
     * Broadcasts a clicked vivo notification's content as a notification click of the vivo channel.
     */
    public static void handleNotificationClick(Context context, String content) {
        Logger2.logIfEnabled(TAG, "handleNotificationClick = " + content);
        Intent intent = new Intent("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", content);
        intent.putExtra("type", String.valueOf(PushType.VIVO_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
