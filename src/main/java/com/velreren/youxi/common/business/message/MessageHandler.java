package com.velreren.youxi.common.business.message;

import com.alibaba.fastjson.JSONObject;

/**
 * Handles the messages of the types it is registered for in MessageHandlerRegistry.
 */
public interface MessageHandler {
    void handler(int type, JSONObject msg);
}
