/*
 * Receives the push SDK's broadcasts and dispatches each one by action to a hook method: message,
 * notification arrived, notification clicked, IM message or PEC message. A token broadcast uploads
 * the device token instead. The hooks here only log, so a subclass overrides them to act on
 * messages. Before some hooks the receiver sends ping-backs through PushMessagePingBack, and IM
 * compensation messages pass through a static counter that can drop them.
 */
package com.iqiyi.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.PushLog;
import com.iqiyi.pushsdk.pingback.PingBackEntity;
import com.iqiyi.pushsdk.pingback.PushMessagePingBack;
import com.iqiyi.pushsdk.register.PushRegistrar;

/**
 * 用于接受iqiyi-push-sdk透传的各种推送信息
 *  添加了IM消息接受接口{@link #onObveTra(Context, int, String, long)}
 */
public class UniPushMessageReceiver extends BroadcastReceiver {

    public static final String TAG = "UniPushMessageReceiver";

    /**
     * 补偿IM的消息的计数
     */
    public static int compensationCount;

    public void onMessage(Context context, String message, String sdkType) {
        PushLog.log(TAG, "onMessage = " + message);
    }

    public void onNotificationArrived(Context context, String message, String sdkType) {
        PushLog.log(TAG, "onNotificationArrived = " + message);
    }

    /**
     * @param message 消息body
     * @param sdkType 推送通道类型
     */
    public void onNotificationClicked(Context context, String message, String sdkType) {
        PushLog.log(TAG, "onNotificationClicked = " + message);
    }

    /**
     * IM消息
     */
    public void onObveTra(Context context, int appId, String message, long msgId) {
        PushLog.log(TAG, "onObveTra, message is: " + message);
    }

    /**
     * @param message Kepler 协议 ext 字段中的 body
     * @param pecType Kepler 协议 ext 字段中 -> {"type":"xxx"}
     */
    public void onPECMsgReceived(Context context, String message, String pecType) {
        PushLog.log(TAG, "onPECMsgReceived = " + message);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing action leaves nothing to dispatch on, so the broadcast is dropped.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String message = intent.getStringExtra("msg");
        String pushType = intent.getStringExtra("type");
        // The intent's type extra is mapped to the SDK type code that is passed to the hooks and
        // ping-backs below.
        String sdkType = PushTaskManager.mapPushTypeToCode(pushType);
        PushLog.log(TAG, " onReceive msg = " + message);
        PushLog.log(TAG, " onReceive sdkType = " + sdkType);

        if ("com.iqiyi.pushsdk.PUSH_MSG".equals(intent.getAction())) {
            String logMessage = "on message = " + message;
            onMessage(context, message, sdkType);
        } else if ("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived".equals(intent.getAction())) {
            String logMessage = "onNotificationArrived msg = " + message;
            onNotificationArrived(context, message, sdkType);
        } else if ("com.iqiyi.pushsdk.PUSH_MSG.notification_click".equals(intent.getAction())) {
            String logMessage = "onNotificationClicked msg = " + message;
            // A type-five ping-back is sent only when an id can be read from the message; the hook
            // runs either way.
            String messageId = PushMessagePingBack.parseMessageId(message);

            if (!TextUtils.isEmpty(messageId)) {
                PingBackEntity pingBackEntity = new PingBackEntity(messageId, sdkType, message);
                PushMessagePingBack.getInstance().sendTypeFive(context, pingBackEntity);
            }
            onNotificationClicked(context, message, sdkType);
        } else if ("com.iqiyi.pushsdk.TOKEN_MSG".equals(intent.getAction())) {
            String logMessage = "get token success, sdkType is: " + sdkType;
            // The token arrives in msg and is URL-encoded before upload; no hook is called for
            // this action.
            PushRegistrar.uploadDeviceToken(context,
                    PushTaskManager.getUserIdKey(sdkType),
                    Uri.encode(message),
                    false,
                    PushTaskManager.toSwitchCode(sdkType));
        } else if ("com.iqiyi.pushsdk.IM_PUSH_MSG".equals(intent.getAction())) {
            String logMessage = "on ObveTra, message is: " + message;
            // Missing extras default to app id 0, message id 0, is_instance true and high_priority
            // true, so an intent without these flags is not treated as a compensation message.
            int appId = intent.getIntExtra("im_push_appid", 0);
            long msgId = intent.getLongExtra("im_push_msgid", 0L);
            long createTime = intent.getLongExtra("create_time", 0L);
            boolean isInternal = intent.getBooleanExtra("is_instance", true);
            boolean highPriority = intent.getBooleanExtra("high_priority", true);

            String messageId = PushMessagePingBack.parseMessageId(message);
            boolean sendPingBack = true;
            // An id of at least eight characters whose seventh character is the digit 2 or 3
            // suppresses the ping-back. Example: abcdef2x has '2' at index 6, so no ping-back is
            // sent. A non-digit there makes parseInt throw, the flag stays -1 and the ping-back
            // goes out. Shorter or empty ids always send it.
            if (!TextUtils.isEmpty(messageId) && messageId.toCharArray().length > 7) {
                int methodFlag = -1;
                try {
                    methodFlag = Integer.parseInt(String.valueOf(messageId.toCharArray()[6]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (methodFlag == 2 || methodFlag == 3) {
                    sendPingBack = false;
                }
            }

            // The ping-back goes out before the compensation filter below, so a message that is
            // then dropped has still been reported.
            PingBackEntity pingBackEntity = new PingBackEntity(messageId, "1", message);
            if (sendPingBack) {
                PushMessagePingBack.getInstance().sendTypeOne(context, pingBackEntity);
            }

            // Only messages with both is_instance and high_priority false are counted and possibly
            // dropped; all others reach onObveTra directly.
            if (!isInternal) {
                PushLog.log(TAG, "this message is compensation message, needs to determine if the message needs to be filtered");
                if (!highPriority) {
                    PushLog.log(TAG, "this compensation message is not high priority message, needs to determine if the message needs to be filtered");
                    // Counts 0, 1 and 2 pass and become 1, 2 and 3. At 3 the method returns before
                    // onObveTra.
                    if (compensationCount < 3) {
                        compensationCount = compensationCount + 1;
                        PushLog.log(TAG, "compensation msg total count is: " + compensationCount);
                    } else {
                        PushLog.log(TAG, "compensation msg total count is more than 3, so filter this message, return");
                        return;
                    }
                }
            }
            onObveTra(context, appId, message, msgId);
        } else if ("com.iqiyi.pushsdk.PEC_MSG".equals(intent.getAction())) {
            // pec_custom_type is the extra that PushExtManager.broadcastPecMessage fills from the
            // message's own type.
            String pecType = intent.getStringExtra("pec_custom_type");
            String logMessage = "on PEC message: " + message + " ,pecType is: " + pecType;
            onPECMsgReceived(context, message, pecType);
        }
    }

}
