/*
 * Receives callbacks from the push SDK and forwards them to PushHandler. Clicked notifications and
 * onObveTra messages go through handlePush, which routes the message and also navigates. Arrived
 * notifications and plain messages go through handleMessage, which routes without navigating. The
 * custom argument and PEC channel messages are not passed on.
 */
package com.velreren.youxi.common.business.push;

import android.content.Context;

import com.iqiyi.pushsdk.UniPushMessageReceiver;
import com.velreren.youxi.common.utils.CommonUtils;

public class PushMessageReceiver extends UniPushMessageReceiver {
    final String TAG = PushMessageReceiver.class.getSimpleName();

    @Override
    public void onObveTra(Context context, int appId, String msg, long messageId) {
        String log = "onQYPush, msg is: " + msg;
        PushHandler.handlePush(msg, context);
    }


    @Override
    public void onNotificationArrived(Context context, String msg, String custom) {
        String log = "onNotificationArrived = " + msg;
        handleMessage(context, msg);
    }

    @Override
    public void onNotificationClicked(Context context, String msg, String custom) {
        String log = "onNotificationClicked = " + msg;
        PushHandler.handlePush(msg, context);
    }

    @Override
    public void onMessage(Context context, String msg, String custom) {
        String log = "onMessage = " + msg;
        handleMessage(context, msg);
    }

    /**
     * Skips a null context or empty msg. Subcode 1001 goes straight to handleApplyCard with the
     * extend params; all others go to routeMessage, which reads the same fields again.
     */
    private void handleMessage(Context context, String msg) {
        if (context == null || CommonUtils.isNullOrEmpty(msg)) {
            return;
        }
        String extendParams = PushHandler.getExtendParams(msg);
        int bizSubId = PushHandler.getBizSubId(msg);
        // 1001 carries an apply-card payload in the extend params
        if (1001 != bizSubId) {
            PushHandler.routeMessage(msg, context);
        } else {
            PushHandler.handleApplyCard(extendParams, context);
        }

    }

    @Override
    public void onPECMsgReceived(Context context, String pecMessage, String pecType) {
        String log = "onPECMsgReceived, pec channel msg is: " + pecMessage + " , pecType is: " + pecType;


    }
}
