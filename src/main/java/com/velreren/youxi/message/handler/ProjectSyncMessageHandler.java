/*
 * Keeps the local project list in step with project membership messages. After skipping messages
 * whose messageId already has a notification record, types 102 and 104 parse content.project and
 * save it, and type 105 removes that project. When the removed project is the current one, the
 * current-project and log relations are also cleared. If an activity is on top, a dialog is shown
 * whose button finishes all activities and navigates to project selection.
 */
package com.velreren.youxi.message.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.notification.service.NotificationService;
import com.velreren.youxi.business.notification.service.NotificationServiceImpl;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.business.message.MessageHandler;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.event.ShareEvent;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.project.ProjectService;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.RouterNavigator;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * 项目的更新通过消息机制进行处理
 * 收到新增项目消息，需要将项目保存到数据库
 * 如果收到移除或解散，且删除项目为当前项目，且需要提示用户，然后进入到列表选择项目
 */
public class ProjectSyncMessageHandler implements MessageHandler {
    /**
     * Eagerly created shared instance returned by getInstance.
     */
    private static ProjectSyncMessageHandler instance = new ProjectSyncMessageHandler();
    private NotificationService notificationService = new NotificationServiceImpl();

    /**
     * Returns true when the message project is null, there is no current project, or the two
     * getId() values differ under !=. Only the project comparison decides the result.
     */
    private boolean isProjectChanged(AppProject project, Long jobId) {
        AppProject appProject = ProjectServiceImpl.getInstance().getCurrentProject();
        if (jobId != null) {
            ProfessionManager.getInstance().isJob47(AppManager.getInstance().getContext(), jobId.intValue());
        }
        return project == null || appProject == null || appProject.getId() != project.getId();
    }

    public static MessageHandler getInstance() {
        return instance;
    }


    private void startTargetActivity(Activity activity, Class<?> actName) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, actName);
        activity.startActivity(intent);
    }

    @Override
    public void handler(int type, JSONObject msg) {
        try {

            String msgStr = msg.toJSONString();
            Long messageId = msg.getLong("messageId");
            //消息去重
            if (notificationService.findById(messageId) != null) {
                return;
            }
            // Both types read content.project and content.jobId. A missing content object throws
            // here, and the catch below ends the handler.
            if (type == 102 || type == 104) {//添加进项目或接收邀请
                JSONObject contentJo = msg.getJSONObject("content");
                JSONObject jo = contentJo.getJSONObject("project");
                AppProject project = AppProject.fromJson(jo);
                Long jobId = msg.getJSONObject("content").getLong("jobId");
                // Job id and job name are set only when the project is not the current one.
                // Otherwise the project keeps the job fields fromJson gave it. A null project
                // passes this test and then throws on setJobId.
                if (isProjectChanged(project, jobId)) {
                    project.setJobId(jobId);
                    project.setJobName(ProfessionManager.getInstance().getProfessionName(CommonUtils.positiveLongToString(jobId)));
                }
                // The count is read before saving, so a count of 0 means no project is stored yet.
                // Only a first type 102 also becomes the current project; a first 104 is saved
                // like any other.
                int count = ProjectServiceImpl.getInstance().getProjectCount();
                if (102 == type&&count==0) {
                    //第一次接受项目邀请的时候,设置当前项目为此项目
                    ProjectServiceImpl.getInstance().saveProjectAndCurProject(project);
                }else{
                    ProjectServiceImpl.getInstance().saveAppProjects(Arrays.asList(project));
                }
            } else if (type == 105) {                        //被移除或者解散
                JSONObject jo = msg.getJSONObject("content").getJSONObject("project");
                AppProject project = AppProject.fromJson(jo);
                ProjectService projectService = ProjectServiceImpl.getInstance();
                AppProject curProject = projectService.getCurrentProject();
                AppManager appManager = AppManager.getInstance();
                //如果是将当前项目从列表中移除，则要清空相关数据，并提醒用户
                if (curProject != null && project.getId().equals(curProject.getId())) {
                    String content = "收到移除当前项目消息:" + curProject.toString();
                    Activity curActivity = appManager.getTopActivity();
                    // With no top activity the dialog is skipped, but the relations are still
                    // cleared and the project removed.
                    if (curActivity != null) {
                        //提示用户已被移除当前项目
                        AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
                        builder.setTitle("");
                        builder.setMessage("你被移除当前项目");
                        // Not cancelable, so the button is the only way to dismiss the dialog and
                        // leave the removed project's pages.
                        builder.setCancelable(false);
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //1.移除所有页面
                                AppManager.getInstance().finishAllActivities();

                                //2.导航到项目列表选择界面或流程
                                RouterNavigator.navigateToProjectOrEnter();
                            }
                        });
                        builder.show();
                    }
                    // These run right after show() returns, before the user taps, because show
                    // does not wait for the dialog.
                    projectService.removeCurrentProjectReleation();
                    projectService.removeLogReleation(curProject.getId());
                }

                // Runs for every type 105 message, whether or not the removed project was the
                // current one.
                projectService.removeProject(project.getId());
            }

            // A ShareEvent with empty text goes to EventBus.getDefault().post for every message that passed
            // the repeat check, whatever its type. An exception earlier skips it.
            ShareEvent event = new ShareEvent("");
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            // Failures end the handler here and are not passed on to the caller.
            e.getMessage();
        }
    }
}
