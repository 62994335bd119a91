/*
 * Dispatches incoming project messages to the matching EntityModifyResult operation. handler first
 * skips any message whose messageId already has a notification record. It then reads the content
 * object and checks the keys project, sceneRecord, shootSheet and editProgress in that order, so
 * only the first key present is handled. Before each handle call it stores the chosen operation in
 * the static EntityModifyResult.defaultOperation. Any exception, including one from handle, goes
 * to UiUtils.handleException.
 */
package com.velreren.youxi.message.handler;

import static com.velreren.youxi.business.project.handler.EntityModifyResult.EntityModifyEnum.MODIFY_EDIT_PROGRESS;
import static com.velreren.youxi.business.project.handler.EntityModifyResult.EntityModifyEnum.MODIFY_GROUP;
import static com.velreren.youxi.business.project.handler.EntityModifyResult.EntityModifyEnum.MODIFY_PROJECT;
import static com.velreren.youxi.business.project.handler.EntityModifyResult.EntityModifyEnum.MODIFY_SHOOT;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.notification.service.NotificationServiceImpl;
import com.velreren.youxi.business.project.handler.EntityModifyResult;
import com.velreren.youxi.common.business.message.MessageHandler;
import com.velreren.youxi.common.utils.UiUtils;

public class ProjectMessageHandler implements MessageHandler {

    public static String projectKey = "project";
    public static String projectPropertiesKey = "projectproperties";
    public static String sceneRecordKey = "sceneRecord";
    public static String shootSheetKey = "shootSheet";
    public static String editProgressKey = "editProgress";
    /**
     * Eagerly created shared instance returned by getInstance. All messages go through this one
     * notificationService.
     */
    private static ProjectMessageHandler instance = new ProjectMessageHandler();

    private NotificationServiceImpl notificationService = new NotificationServiceImpl();

    public static MessageHandler getInstance() {
        return instance;
    }

    /**
     * The type argument is not read here; routing depends only on which key the content holds.
     */
    @Override
    public void handler(int type, JSONObject msg) {
        try {
            Long messageId = msg.getLong("messageId");
            //消息去重
            if (notificationService.findById(messageId) != null) {
                return;
            }
            JSONObject object = msg.getJSONObject("content");
            // A message with no content object is dropped after the repeat check and changes
            // nothing.
            if (object == null) {
                return;
            }
            //收到项目信息
            if (object.containsKey(projectKey)) {
                // defaultOperation is static shared state. It is set before handle runs, so it
                // already names the current operation during that call.
                EntityModifyResult.defaultOperation = MODIFY_PROJECT;
                MODIFY_PROJECT.handle(object.getJSONObject(projectKey));
            } else if (object.containsKey(sceneRecordKey)) {
                EntityModifyResult.defaultOperation = MODIFY_GROUP;
                MODIFY_GROUP.handle(object.getJSONObject(sceneRecordKey));
            } else if (object.containsKey(shootSheetKey)) {
                EntityModifyResult.defaultOperation = MODIFY_SHOOT;
                MODIFY_SHOOT.handle(object.getJSONObject(shootSheetKey));

             }else if (object.containsKey(editProgressKey)) {
                EntityModifyResult.defaultOperation = MODIFY_EDIT_PROGRESS;
                MODIFY_EDIT_PROGRESS.handle(object.getJSONObject(editProgressKey));

            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }
}
