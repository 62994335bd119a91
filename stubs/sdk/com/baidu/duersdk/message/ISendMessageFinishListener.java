/*
 * Stand-in for the Baidu DuerOS SDK's send listener (see DuerSDKFactory).
 */
package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

import org.json.JSONObject;

public interface ISendMessageFinishListener {
    enum MSG_SENDSTATUS {
        MSG_SENDSUCCESS,
        MSG_SENDFAILURE
    }

    void a(MSG_SENDSTATUS status, DuerMessage message, JSONObject response);
}
