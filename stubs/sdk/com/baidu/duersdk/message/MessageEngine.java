/*
 * Stand-in for the Baidu DuerOS SDK's message engine (see DuerSDKFactory): with no DuerOS server,
 * each send fails at once and no reply ever reaches the receive listener.
 */
package com.baidu.duersdk.message;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEngine {
    private IReceiveMessageListener receiveMessageListener;

    public void setReceiveMessageListener(IReceiveMessageListener listener) {
        this.receiveMessageListener = listener;
    }

    public void sendMessage(SendMessageData data, ISendMessageFinishListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("query", data.getQuery());
            response.put("error", "DuerOS service unavailable");
        } catch (JSONException e) {
        }
        listener.a(ISendMessageFinishListener.MSG_SENDSTATUS.MSG_SENDFAILURE, null, response);
    }
}
