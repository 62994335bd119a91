/*
 * Handles a pushed message that takes manager rights away from the current user in a project. The
 * projectId is read first, then the message is skipped if a notification with its messageId is
 * already stored; otherwise the logged-in user is removed as manager in the local role service,
 * and a NoteHolder for the project is posted on the default EventBus.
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
 * 移除管理员
 */
public class RemoveManagerHandler implements MessageHandler {

    private NotificationServiceImpl notificationService = new NotificationServiceImpl();

    public RemoveManagerHandler() {

    }

    @Override
    public void handler(int type, JSONObject extra) {
        JSONObject content = extra.getJSONObject("content");
        String projectId = content.getString("projectId");
        Long messageId = extra.getLong("messageId");
        // Stops a repeated message from being applied twice.
        if (notificationService.findById(messageId) != null) {
            return;
        }

        // Removes the logged-in user, not a uid from the message, as manager of the given project.
        ProjectRoleServiceImpl.getInstance().removeManager(projectId, LoginManager.getUserId());

        NoteHolder event = new NoteHolder(projectId);
        // Uses the same event type as AddManagerHandler, so subscribers cannot tell a grant from a
        // removal by the event alone.
        EventBus.getDefault().post(event);
    }
}
