/*
 * Wraps ARouter navigation to the app's route paths. Each method builds a route, attaches the
 * extras the target screen reads by key, and calls navigation(). Methods that take a free path
 * return silently when CommonUtils.isNullOrEmpty reports it null or empty, while most fixed-path
 * methods navigate unconditionally. Several variants add FLAG_ACTIVITY_NEW_TASK, which Android
 * needs when an activity is started from outside an activity context. navigateWithPushContent also
 * records the push data in PushHandler before navigating.
 */
package com.velreren.youxi.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.common.R;
import com.velreren.youxi.common.business.push.PushHandler;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.project.ProjectServiceImpl;

public class RouterNavigator {

    /**
     * 自定义跳转工具方法
     */
    public static void navigateTo(final String path) {
        // An empty path returns silently, so the caller gets no sign that nothing opened.
        if (CommonUtils.isNullOrEmpty(path)) {
            return;
        }
        ARouter.getInstance().build(path).navigation();
    }

    /**
     * 自定义带动画跳转工具方法
     */
    public static void navigateWithTransition(final String path) {
        if (CommonUtils.isNullOrEmpty(path)) {
            return;
        }
        // ARouter takes the pair as enter and exit animations, so bottom_in is applied to the new
        // screen and bottom_silent to the one being left.
        ARouter.getInstance().build(path).withTransition(R.anim.bottom_in, R.anim.bottom_silent).navigation();
    }

    /**
     * 自定义带UserExternalInfo传递跳转工具方法
     */
    public static void navigateWithUserExternalInfo(final String path, final String userExternalInfoId) {
        if (CommonUtils.isNullOrEmpty(path)) {
            return;
        }
        // Only the path is checked; userExternalInfoId is sent as given, even when it is empty.
        ARouter.getInstance().build(path).withString("userExternalInfoId", userExternalInfoId).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

    /**
     * 自定义带wxCode跳转工具方法
     */
    public static void navigateWithLogin(final String path, final String wxCode, final String loginType) {
        if (CommonUtils.isNullOrEmpty(path)) {
            return;
        }
        ARouter.getInstance().build(path).withString("wxCode", wxCode).withString("loginType", loginType).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

    /**
     * 自定义带pushContent传递跳转工具方法
     */
    public static void navigateWithPushContent(String path, String content, int transType) {
        if (CommonUtils.isNullOrEmpty(path)) {
            return;
        }
        // The content and transfer type are stored in PushHandler before navigating and also sent
        // as the pushContent and transType extras, so the target can read them from either place.
        PushHandler.setPushContent(content);
        PushHandler.setPushTransType(transType);
        ARouter.getInstance().build(path).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withString("pushContent", content).withInt("transType", transType).navigation();
    }

    /**
     * 重启task跳转的方法
     */
    public static void navigateNewTask(final String path) {
        if (CommonUtils.isNullOrEmpty(path)) {
            return;
        }
        ARouter.getInstance().build(path).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }


    /**
     * 跳转邀请码添加
     */
    public static void navigateToInviteAdd(boolean isFromProjectEnter) {
        // Sends the same isFromProjectEnter extra that navigateWithScanParams sends to the scan
        // route.
        ARouter.getInstance().build("/app/Invite/add").withBoolean("isFromProjectEnter", isFromProjectEnter).navigation();
    }

    /**
     * 跳转消息详情
     */
    public static void navigateToMsgDetail(String notificationJsonStr, boolean msgFlag) {
        ARouter.getInstance().build("/app/msgDetail").withBoolean("msgFlag", msgFlag).withString("notificationJsonStr", notificationJsonStr).navigation();
    }

    /**
     * 跳转参与人员
     */
    public static void navigateToParticipate(AppProject appProject) {
        // A null project cancels the navigation; otherwise the route opens with no extras.
        if (null == appProject) {
            return;
        }
        ARouter.getInstance().build("/app/Participate/user").navigation();
    }

    /**
     * 跳转标签管理
     */
    public static void navigateToTagManager(String projectId) {
        // tagType is fixed at 1 here and in navigateToRelate, which sends the same two keys but
        // builds tagProjectId from a long.
        ARouter.getInstance().build("/app/Person/tag/manager").withString("tagProjectId", projectId).withInt("tagType", 1).navigation();
    }

    /**
     * 跳转项目切换到用途
     */
    public static void navigateToSwitchUseCase(Activity activity, String departmentId) {
        ARouter.getInstance().build("/app/Project/switch/Use/case").withString("departmentId", departmentId).navigation();

    }

    /**
     * 重启task跳转项目切换到用途
     */
    public static void navigateToSwitchUseCaseNewTask(String departmentId) {
        ARouter.getInstance().build("/app/Project/switch/Use/case").withString("departmentId", departmentId).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();

    }


    /**
     * 跳转用途
     */
    public static void navigateToUseCase(Activity activity, String departmentId, boolean changeCurProjectDempartmentId) {
        ARouter.getInstance().build("/app/Use/case").withString("departmentId", departmentId).withBoolean("changeCurProjectDempartmentId", changeCurProjectDempartmentId).navigation();

    }


    /**
     * 跳转项目切换或项目进入
     */
    public static void navigateToProjectOrEnter() {
        // With at least one project, the switch screen opens with selectedPos 1; with none, the
        // enter screen opens instead. The choice depends on ProjectServiceImpl's count at the
        // moment of the call.
        if (ProjectServiceImpl.getInstance().getProjectCount() > 0) {
            navigateToSwitch(1);
        } else {
            navigateTo("/app/Project/enter");
        }
    }

    /**
     * 跳转项目进入
     */
    public static void navigateToProjectEnter() {
        navigateTo("/app/Project/enter");
    }

    /**
     * 跳转项目头像修改
     */
    public static void navigateToImageModify(long projectId) {
        ARouter.getInstance().build("/app/Project/img/modify").withLong("projectId", projectId).navigation();
    }

    /**
     * 跳转项目名称修改
     */
    public static void navigateToModifyName(AppProject appProject) {
        if (null == appProject) {
            return;
        }
        ARouter.getInstance().build("/app/Project/modify/name").navigation();
    }

    /**
     * 跳转关联
     */
    public static void navigateToRelate(long projectId) {
        // The long id is converted with CommonUtils.positiveLongToString and sent as a string
        // under tagProjectId, the same key navigateToTagManager uses.
        ARouter.getInstance().build("/app/Project/relate").withString("tagProjectId", CommonUtils.positiveLongToString(projectId)).withInt("tagType", 1).navigation();
    }

    /**
     * 跳转统计
     */
    public static void navigateToStatistics(String projectName, String projectId) {
        ARouter.getInstance().build("/app/Project/statistics").withString("projectName", projectName).withString("projectId", projectId).navigation();
    }

    /**
     * 跳转切换
     */
    public static void navigateToSwitch(int selectedPos) {
        // selectedPos is passed through unchecked; navigateToProjectOrEnter passes 1.
        ARouter.getInstance().build("/app/Project/switch").withInt("selectedPos", selectedPos).navigation();
    }

    /**
     * 跳转扫码添加
     */
    public static void navigateToAddScan(String inviteCode, String projectId, String projectName, String generateQrCodeUid, String jobId, String jobName, boolean isFromProjectEnter) {
        navigateWithScanParams(inviteCode, projectId, projectName, generateQrCodeUid, jobId, jobName, isFromProjectEnter);
    }

    private static void navigateWithScanParams(String inviteCode, String projectId, String projectName, String generateQrCodeUid, String jobId, String jobName, boolean isFromProjectEnter) {
        // The six strings are sent as given, and isScanAdd is fixed at true for every navigation
        // through this route.
        ARouter.getInstance().build("/app/Scan/add")
                .withString("projectId", projectId)
                .withString("inviteCode", inviteCode)
                .withString("projectName", projectName)
                .withString("generateQrCodeUid", generateQrCodeUid)
                .withString("jobId", jobId)
                .withString("jobName", jobName)
                .withBoolean("isScanAdd", true)
                .withBoolean("isFromProjectEnter", isFromProjectEnter)
                .navigation();

    }
}
