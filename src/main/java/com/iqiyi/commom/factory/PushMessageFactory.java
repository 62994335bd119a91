/*
 * Builds a PushMessageEntity from either a raw message string or a parsed JSONObject by passing
 * the input straight to the matching constructor.
 */
package com.iqiyi.commom.factory;

import com.iqiyi.commom.push.PushMessageEntity;

import org.json.JSONObject;

/**
 * 解析消息体
 */
public class PushMessageFactory {


    public PushMessageEntity createMessage(String message) {
        return new PushMessageEntity(message);
    }

    public PushMessageEntity createMessageFromJson(JSONObject obj) {
        return new PushMessageEntity(obj);
    }

}
