/*
 * Rebuilds a scene locally when a join message arrives for a scene created by another user. The
 * handler reads the scene from the message's "content" and deletes its old local records. It then
 * parses the scene again and saves its joined users under the scene id. Last, it fires a reload
 * event when the scene belongs to the project that is currently open. Any exception thrown along
 * the way is caught here, so nothing reaches the caller.
 */
package com.velreren.youxi.business.log.handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.business.log.model.GroupRelationModel;
import com.velreren.youxi.common.business.message.MessageHandler;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.util.EventUtils;

/**
 * 场记单创建者不是当前用户时，更新本地场记单及成员数据
 */
public class JoinSceneHandler implements MessageHandler {
    @Override
    public void handler(int type, JSONObject jsonObject) {
        try {
            String createUserId = LoginManager.getLoginedUser().getUserId();

            JSONObject sceneJO = jsonObject.getJSONObject("content");
            if (sceneJO != null) {
                String createUid = sceneJO.getString("createUid");
                // When the logged-in user created the scene, nothing below runs; only another
                // creator's scene is rebuilt.
                if(!createUid.equals(createUserId)){
                    //(从log data中)获取到新群的created_user!=自己则需要作出相应更新
                    LogGroupUtil.deleteGroupRecords(CommonUtils.positiveLongToString(sceneJO.getLong("id")));
                    // Deletion runs first, so the scene's old local records are cleared before the
                    // scene is read again from the message.
                    TBSenceBean tbSenceBean = LogGroupUtil.parseScene(sceneJO);
                    JSONArray jsonArray = sceneJO.getJSONArray("joinedUsers");
                    if(jsonArray!=null){//joined users exist
                        GroupRelationModel.saveJoinedUsers(jsonArray,CommonUtils.positiveLongToString(tbSenceBean.getSceneId()));
                    }
                    AppProject appProject = ProjectServiceImpl.getInstance().getCurrentProject();
                    // The event fires only when the open project's id equals the message's
                    // projectId; fastjson's getLongValue gives 0 when that key is absent.
                    if(appProject != null && appProject.getId() == sceneJO.getLongValue("projectId")){
                        EventUtils.sendReloadLogEvent(CommonUtils.positiveLongToString(appProject.getId()));
                    }
                }

            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
