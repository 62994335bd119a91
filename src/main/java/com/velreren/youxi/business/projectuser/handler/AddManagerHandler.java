/*
 * Handles a pushed message that grants the current user manager rights in a project. The message
 * is skipped if a notification with the same messageId is already stored; otherwise the local role
 * service adds the user as a manager, and a NoteHolder event carrying the projectId is posted on
 * the default EventBus.
 */
package com.velreren.youxi.business.projectuser.handler;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.notification.service.NotificationServiceImpl;
import com.velreren.youxi.business.projectuser.service.ProjectRoleServiceImpl;
import com.velreren.youxi.common.business.message.MessageHandler;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.holder.NoteHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * 增加管理员
 */
public class AddManagerHandler implements MessageHandler {

    private NotificationServiceImpl notificationService = new NotificationServiceImpl();

    public AddManagerHandler() {
    }

    @Override
    public void handler(int type, JSONObject extra) {

        Long messageId = extra.getLong("messageId");
        // Acts as a duplicate guard: an already stored messageId means the message was handled
        // before.
        if (notificationService.findById(messageId) != null) {
            return;
        }

        JSONObject content = extra.getJSONObject("content");
        String projectId = content.getString("projectId");

        // The manager added is always the logged-in user, not a uid taken from the message.
        ProjectRoleServiceImpl.getInstance().addManager(projectId, LoginManager.getUserId());

        // Subscribers receive only the projectId and must look up the role change themselves.
        NoteHolder event = new NoteHolder(projectId);
        EventBus.getDefault().post(event);
    }
}
