/*
 * Handles a disband-group message by quitting the local group named by content.scene.id. When the
 * notification service already holds a record with the message's messageId, the message counts as
 * handled and nothing happens.
 */
package com.velreren.youxi.business.log.handler;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.business.notification.service.NotificationServiceImpl;
import com.velreren.youxi.common.business.message.MessageHandler;

/**
 * 解散群消息处理
 */
public class SceneMessageHandler implements MessageHandler {
    private NotificationServiceImpl notificationService = new NotificationServiceImpl();
    @Override
    public void handler(int type, JSONObject jsonObject) {
        String key = type + jsonObject.toString();


        JSONObject content = jsonObject.getJSONObject("content");
        JSONObject scene = content.getJSONObject("scene");
        String sceneId = scene.getString("id");

        Long messageId = jsonObject.getLong("messageId");
        if(notificationService.findById(messageId)!=null){
            //已经处理过了
            return;
        }
        LogGroupUtil.quitGroup(sceneId);
    }
}
