/*
 * Routes Kepler extension push messages. processMessage parses a raw message with
 * PecMessage.parse, logs it, broadcasts it inside the app, and then passes it to the single static
 * listener if one is set.
 */
package com.iqiyi.pec;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.commom.log.Logger2;
import com.iqiyi.pushservice.PushType;

/**
 * kepler协议拓展消息，透传消息
 * 消息格式：
 * {
 * "kepler_ext":{
 * "type":"publish",
 * "body":"",
 * "bodysign":""
 * }
 * }
 */

public class PushExtManager {
    private static PushExtManager.OnPushExtReceiveListener listener;

    /**
     * Returns true once a PecMessage has been parsed and delivered. It returns false when parse
     * yields null or when any step throws; an exception from the broadcast or the listener is
     * caught and printed, so that case also ends in false.
     */
    public static boolean processMessage(Context context, String msg){
        try {
            PecMessage pecMessage = PecMessage.parse(msg);
            if (pecMessage!=null) {
                Logger2.logIfEnabled("PushExtManager", "processMessage, ext:" + pecMessage);

                broadcastPecMessage(context,pecMessage);

                if (listener != null) {
                    Logger2.logIfEnabled("PushExtManager", "processMessage, onPushExtReceive");
                    listener.onPushExtReceive(pecMessage);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void broadcastPecMessage(Context context, PecMessage pecMessage){
        // setPackage limits delivery to receivers in the sending app. The extras match what
        // UniPushMessageReceiver reads for this action: msg holds the body, type holds the PEC
        // push type as a string, and pec_custom_type holds the message's own type.
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PEC_MSG");
        intent.putExtra("msg", pecMessage.body);
        intent.putExtra("type", String.valueOf(PushType.PEC.value()));
        intent.putExtra("pec_custom_type", pecMessage.type);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Replaces any earlier listener. Passing null stops listener delivery, while broadcasts
     * continue.
     */
    public static void setOnPushExtReceiveListener(PushExtManager.OnPushExtReceiveListener listener) {
        PushExtManager.listener = listener;
    }

    public interface OnPushExtReceiveListener {
        void onPushExtReceive(PecMessage body);
    }
}
