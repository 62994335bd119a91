/*
 * Receives Mi push SDK callbacks and turns them into broadcasts limited to the app's own package,
 * each carrying the payload under "msg" and the Mi push type value as a string under "type".
 * Notification arrivals and pass-through messages are first parsed and checked by
 * MessageFilterManager by message id, and filtered ones are dropped. A successful register result
 * sends the reg id as a token broadcast when KPush's push types include Mi push. Permission
 * requests go to the static callback when custom permission handling is set in prefs and a
 * callback exists; otherwise the missing permissions are handed to PermissionActivity. Command
 * results are only logged.
 */
package com.iqiyi.mipush.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.consts.DataConst;
import com.iqiyi.commom.filter.MessageFilterManager;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.commom.prefs.PushPrefUtils;
import com.iqiyi.commom.push.PushMessageEntity;
import com.iqiyi.mipush.PermissionActivity;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * KPush的小米消息接受者
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "MiPushMessageReceiver";

    private static final PushType pushType = PushType.MI_PUSH;

    /**
     * Static, so one callback is shared by every receiver instance the system creates; when it is
     * null the default PermissionActivity path is used.
     */
    private static MiPushCallback callback;

    public static MiPushCallback getCallback() {
        return callback;
    }

    public static void setCallback(MiPushCallback callback) {
        MiPushMessageReceiver.callback = callback;
    }

    /**
     * Builds a string with a leading space and a space after each element, e.g. {"a","b"} gives "
     * a b "; a null array throws NullPointerException at str.length.
     */
    public String arrayToString(String[] str) {
        String strReturn = " ";
        for (int i = 0, max = str.length; i < max; i++) {
            strReturn += str[i] + " ";
        }
        return strReturn;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger2.logIfEnabled(TAG, "onCommandResult : " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is absent or empty; for a successful
        // register it holds the reg id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        Logger2.logFormatted(TAG, "cmdArg1: %s", cmdArg1);

        // Matches the SDK's command strings; result code 0 counts as success. Every branch only
        // logs, either the first argument or the failure reason.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                Logger2.logFormatted(TAG, "COMMAND_REGISTER success: ", cmdArg1);
            } else {
                Logger2.logFormatted(TAG, "COMMAND_REGISTER failed: ", message.getReason());
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                Logger2.logFormatted(TAG, "COMMAND_SET_ALIAS success: ", cmdArg1);
            } else {
                Logger2.logFormatted(TAG, "COMMAND_SET_ALIAS failed: ", message.getReason());
            }

        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                Logger2.logFormatted(TAG, "COMMAND_UNSET_ALIAS success: ", cmdArg1);
            } else {
                Logger2.logFormatted(TAG, "COMMAND_UNSET_ALIAS failed: ", message.getReason());
            }

        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
                Logger2.logFormatted(TAG, "COMMAND_SET_ACCOUNT success: ", cmdArg1);
            } else {
                Logger2.logFormatted(TAG, "COMMAND_SET_ACCOUNT failed: ", message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
                Logger2.logFormatted(TAG, "COMMAND_UNSET_ACCOUNT success: ", cmdArg1);
            } else {
                Logger2.logFormatted(TAG, "COMMAND_UNSET_ACCOUNT failed: ", message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                Logger2.logFormatted(TAG, "COMMAND_SUBSCRIBE_TOPIC success: ", cmdArg1);
            } else {
                Logger2.logFormatted(TAG, "COMMAND_SUBSCRIBE_TOPIC failed: ", message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                Logger2.logFormatted(TAG, "COMMAND_UNSUBSCRIBE_TOPIC success: ", cmdArg1);
            } else {
                Logger2.logFormatted(TAG, "COMMAND_UNSUBSCRIBE_TOPIC failed: ", message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                String start = cmdArg1;
                // The end of the accept window is the second argument, null when fewer than two
                // arguments exist.
                String end = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
                Logger2.logFormatted(TAG, "COMMAND_SET_ACCEPT_TIME success: ", start, "~", end);
            } else {
                Logger2.logFormatted(TAG, "COMMAND_SET_ACCEPT_TIME failed: ", message.getReason());
            }
        } else {
            Logger2.logFormatted(TAG, "else: ", message.getReason());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger2.logIfEnabled(TAG, "onNotificationMessageArrived : " + message.toString());

        // KPush is initialised with this context on every arrival before parsing and filtering;
        // the pass-through path does the same.
        KPush.INSTANCE.init(context, null);

        // Parsed as a notification only to get its message id for the filter; the raw content, not
        // the entity, is what gets broadcast.
        PushMessageEntity pushMessageEntity = PushTypeUtils.INSTANCE.parseMessage(message.getContent(), pushType, DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION);

        boolean filtered = MessageFilterManager.getInstance().filter(context, pushMessageEntity.getMessageId());

        // A true filter result drops the message, so no arrival broadcast is sent.
        if (filtered) {
            return;
        }

        sendNotificationMsgArrived(context, message.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger2.logIfEnabled(TAG, "onNotificationMessageClicked : " + message.toString());

        // Clicks are neither parsed nor filtered; the content is broadcast directly.
        sendNotificationMsgClick(context, message.getContent());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger2.logIfEnabled(TAG, "onReceivePassThroughMessage : " + message.toString());

        KPush.INSTANCE.init(context, null);

        // Same flow as notification arrival, but parsed as a pass-through message and broadcast
        // through sendPushMsg.
        PushMessageEntity pushMessageEntity = PushTypeUtils.INSTANCE.parseMessage(message.getContent(), pushType, DataConst.MessageType.MESSAGE_TYPE_PASS_THROUGH);

        boolean filtered = MessageFilterManager.getInstance().filter(context, pushMessageEntity.getMessageId());

        if (filtered) {
            return;
        }

        sendPushMsg(context, message.getContent());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger2.logIfEnabled(TAG, "onReceiveRegisterResult : " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only the register command is acted on. On success the reg id is broadcast once per Mi
        // push entry in KPush's push types, and a null list returns without sending.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                Logger2.logIfEnabled(TAG, "onReceiveRegisterResult success regId : " + cmdArg1);

                List<PushType> pushTypeList = KPush.INSTANCE.getPushType();

                if (pushTypeList == null) {
                    return;
                }

                for (PushType pushType : pushTypeList) {
                    if (pushType.value() == PushType.MI_PUSH.value()) {
                        sendToken(context, cmdArg1);
                    }
                }
            } else {
                Logger2.logIfEnabled(TAG, "onReceiveRegisterResult failure");
            }
        }

    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // The SDK's own handling runs first; the custom or activity-based request follows.
        super.onRequirePermissions(context, permissions);
        String tips = "onRequirePermissions is called. need permission"
                + arrayToString(permissions);

        // The callback path needs both the prefs flag and a non-null callback; with the flag set
        // but no callback, the default path below still runs.
        if (PushPrefUtils.isCustomDefinePermission(context)) {
            if (callback != null) {
                callback.onPermissionsRequired(permissions);
                return;
            }
        }

        // Runtime checks happen only when both the device and the app's target SDK are at 23 or
        // above; otherwise nothing is requested.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion >= 23) {
                List<String> needToRequestPermissionList = new ArrayList<>();

                // Collects only permissions not yet granted, e.g. {A, B} with A already granted
                // puts just {B} into the extra.
                for (int i = 0; i < permissions.length; i++) {
                    if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        needToRequestPermissionList.add(permissions[i]);
                    }
                }
                // When everything is already granted, no activity is started.
                if (needToRequestPermissionList.isEmpty()) {
                    return;
                }

                final Intent intent = new Intent();
                intent.putExtra("permissions", needToRequestPermissionList.toArray(new String[]{}));
                intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context; EXCLUDE_FROM_RECENTS keeps the short-lived activity out of the recents
                // list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Each send helper differs only in action and log text; setPackage restricts delivery to
     * receivers inside this app.
     */
    public void sendNotificationMsgArrived(Context context, String msg) {
        Logger2.logSilently(TAG, "sendNotificationMsgArrived = " + msg);

        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void sendNotificationMsgClick(Context context, String msg) {
        Logger2.logSilently(TAG, "sendNotificationMsgClick = " + msg);

        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Same shape as sendToken, but uses the offline token action.
     */
    public void sendOfflineToken(Context context, String token) {
        Logger2.logIfEnabled(TAG, "mi sendToken to kepler offline = " + token);

        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.OFFLINE_TOKEN_MSG");
        intent.putExtra("msg", token);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void sendPushMsg(Context context, String msg) {
        Logger2.logSilently(TAG, "sendPushMsg = " + msg);

        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Called from the register result for each Mi push entry, with the reg id as the token.
     */
    public void sendToken(Context context, String token) {
        Logger2.logIfEnabled(TAG, "mi sendToken to feige = " + token);

        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", token);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
