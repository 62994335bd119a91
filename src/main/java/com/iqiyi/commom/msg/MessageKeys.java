package com.iqiyi.commom.msg;

import android.content.Context;
import android.content.Intent;

/**
 * Keys of push messages, and their hand-over to the app's push receiver.
 */
public class MessageKeys {
    /**
     * Ids of global (broadcast) messages carry this bit.
     */
    public static final long GLOBAL_MESSAGE_FLAG = 1L << 62;
    private static final String KEY_SEPARATOR = "$$$";

    public static boolean isGlobalMessage(long msgId) {
        return msgId > 0 && (msgId & GLOBAL_MESSAGE_FLAG) != 0;
    }

    /**
     * Filter key of a message: its id and its sequence joined by "$$$", e.g. "42$$$" when the
     * sequence is empty.
     */
    public static String makeKey(long msgId, String sequence) {
        return msgId + KEY_SEPARATOR + (sequence == null ? "" : sequence);
    }

    /**
     * Broadcasts the message to this app's push receiver as an IM push message.
     */
    public static void showNotification(Context context, String msgContent, int appId, long msgId, long msgTime,
                                        boolean isInstance, boolean highPriority) {
        Intent intent = new Intent("com.iqiyi.pushsdk.IM_PUSH_MSG");
        intent.putExtra("msg", msgContent);
        intent.putExtra("im_push_appid", appId);
        intent.putExtra("im_push_msgid", msgId);
        intent.putExtra("create_time", msgTime);
        intent.putExtra("is_instance", isInstance);
        intent.putExtra("high_priority", highPriority);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
