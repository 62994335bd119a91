/*
 * Receives Huawei HMS push callbacks and passes them on inside the app as broadcasts limited to
 * its own package. A data payload is parsed as a pass-through message and checked against
 * MessageFilterManager by message ID; it is broadcast with action PUSH_MSG only when the filter
 * does not block it. A notification payload's body is parsed as a notification and broadcast as a
 * notification click. New tokens go to HwPushServiceManager, which decides whether to broadcast
 * them. Every broadcast carries the raw text under "msg" and the HW_PUSH type value as a string
 * under "type".
 */
package com.iqiyi.hwpush.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.iqiyi.commom.KPush;
import com.iqiyi.commom.consts.DataConst;
import com.iqiyi.commom.filter.MessageFilterManager;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.commom.push.PushMessageEntity;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

public class HwPushReceiveService extends HmsMessageService {

    private static final String TAG = "HwPushReceiveService";
    private static final PushType PUSH_TYPE = PushType.HW_PUSH;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data and notification payloads are checked separately, so a message that carries
        // both can lead to two broadcasts.
        if (remoteMessage.getData().length() > 0) {
            String data = remoteMessage.getData();

            if (TextUtils.isEmpty(data)) {
                return;
            }
            Logger2.logIfEnabled(TAG, "HW onPushMsg " + data);

            KPush.INSTANCE.init(this, null);
            PushMessageEntity messageEntity =
                    PushTypeUtils.INSTANCE.parseMessage(data, PUSH_TYPE, DataConst.MessageType.MESSAGE_TYPE_PASS_THROUGH);

            // Only the parsed entity's message ID is used here; when the filter returns true, the
            // data is dropped without a broadcast.
            boolean filter = MessageFilterManager.getInstance().filter(this, messageEntity.getMessageId());
            if (!filter) {
                sendMessageBroadcast(this, data);
            }
        }

        if (remoteMessage.getNotification() != null) {
            String data = remoteMessage.getNotification().getBody();
            Logger2.logIfEnabled(TAG, "HW notification message " + data);

            if (TextUtils.isEmpty(data)) {
                return;
            }
            KPush.INSTANCE.init(this, null);
            // The parse result is discarded; the click broadcast below sends the raw body instead.
            PushTypeUtils.INSTANCE.parseMessage(data, PUSH_TYPE, DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION);

            sendNotificationClickBroadcast(this, data);
        }
    }


    public static void sendNotificationClickBroadcast(Context context, String msg) {
        Logger2.logSilently(TAG, "sendNotificationMsgClick = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        // Restricting the intent to this app's package means receivers in other apps are not
        // delivered the payload.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendMessageBroadcast(Context context, String msg) {
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onNewToken(String TokenStr) {
        Logger2.logIfEnabled(TAG, "HW onNewToken = " + TokenStr);
        // The application context is passed on rather than the service itself.
        HwPushServiceManager.onReceiveToken(getApplicationContext(), TokenStr);
    }

}
