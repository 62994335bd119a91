/*
 * Stand-in for the Baidu DuerOS SDK's reply message (see DuerSDKFactory).
 */
package com.baidu.duersdk.datas;

import org.json.JSONObject;

public class DuerMessage {
    private String client_msg_id;
    private JSONObject mBubbleRawDataJson;

    public String getClient_msg_id() {
        return client_msg_id;
    }

    public JSONObject getmBubbleRawDataJson() {
        return mBubbleRawDataJson;
    }
}
