package com.velreren.youxi.common.business.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;

/**
 * Hands a message to each handler registered for its type. Text that is not a JSON object goes to
 * no handler, and one handler's failure does not stop the others.
 */
public class MessageDispatcher {
    public static void dispatch(int type, String jsonMsg) {
        JSONObject msg;
        try {
            msg = JSON.parseObject(jsonMsg);
        } catch (RuntimeException e) {
            LogUtils2.log("MessageDispatcher", "not a json message of type " + type);
            return;
        }
        if (msg == null) {
            return;
        }
        for (MessageHandler handler : MessageHandlerRegistry.getHandlers(type)) {
            try {
                handler.handler(type, msg);
            } catch (RuntimeException e) {
                UiUtils.handleException(e);
            }
        }
    }
}
