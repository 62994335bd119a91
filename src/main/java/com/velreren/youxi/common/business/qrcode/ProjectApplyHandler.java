/*
 * Handles a scanned project-invite code. handle checks the extracted code and the top activity,
 * then verifyInviteCode posts the code with the logged-in user's ID to the invite-verification
 * endpoint. On a response carrying data, enterProjectByInvite decides the outcome. If the invite's
 * project is already current, or already stored locally, a success toast is shown, and a stored
 * project is also switched to. Otherwise the user is routed to the add-by-scan screen, and the
 * registry's fromProjectEntry flag is read and then cleared.
 */
package com.velreren.youxi.common.business.qrcode;

import android.app.Activity;

import com.velreren.youxi.common.R;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.bean.VerifyInviteCodeBean;
import com.velreren.youxi.common.bean.VerifyInviteCodeDataBean;
import com.velreren.youxi.common.business.qrcode.bean.ProjectApplyDTO;
import com.velreren.youxi.common.business.qrcode.registry.QrCodeHandlerRegistry;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.project.switcher.ProjectSwitcher;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.ToastUtils;

/**
 * Description : 扫码项目处理器
 */
public class ProjectApplyHandler implements QrCodeHandler<ProjectApplyDTO> {

    private void enterProjectByInvite(String inviteCode, VerifyInviteCodeDataBean inviteCodeData, Activity currentActivity) {

        String currentProjectId = ProjectServiceImpl.getInstance().getCurrentProjectId();

        // Current ID and invite project ID are compared case-insensitively. An empty or null
        // current ID always falls through to the local lookup.
        if (!CommonUtils.isNullOrEmpty(currentProjectId) && currentProjectId.equalsIgnoreCase(inviteCodeData.getProjectId())) {
            showAlreadyInProjectToast();
        } else {
            // The invite's project ID is parsed as a long to find a locally stored project.
            AppProject appProject = ProjectServiceImpl.getInstance().findProjectById(Long.valueOf(inviteCodeData.getProjectId()));
            if (appProject != null) {
                showAlreadyInProjectToast();
                // The project is reported and saved as current before switchProject is asked to
                // switch to it with the top activity.
                ProjectSwitcher.getInstance().reportCurrentProject(appProject);
                ProjectServiceImpl.getInstance().saveCurrentProject(appProject);
                ProjectSwitcher.getInstance().switchProject(appProject.getId().toString(), currentActivity, false);
            } else {
                // The flag is read here and reset just below, so it affects only this one
                // navigation.
                boolean fromProjectEntry = QrCodeHandlerRegistry.getInstance().isFromProjectEntry();
                RouterNavigator.navigateToAddScan(inviteCode, inviteCodeData.getProjectId(), inviteCodeData.getProjectName(), inviteCodeData.getInviteUid()
                        , inviteCodeData.getDefaultJobId(), inviteCodeData.getDefaultJobName(), fromProjectEntry);
                QrCodeHandlerRegistry.getInstance().setFromProjectEntry(false);
            }
        }
    }

    private void showAlreadyInProjectToast() {
        String msg = ResourceUtils.getStringValue(AppManager.getInstance().getContext(), R.string.added_in_the_project);
        ToastUtils.showSuccessMessage(AppManager.getInstance().getContext(), msg);
    }

    /**
     * An empty code returns without a request. The outcome arrives asynchronously through the
     * response handler.
     */
    public void verifyInviteCode(final String inviteCode,final Activity currentActivity) {
        if(CommonUtils.isNullOrEmpty(inviteCode)) {
            return;
        }
        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getLoginedUser().getUserId());
        params.add("inviteCode", inviteCode);
        HttpClient2.getInstance().post(ApiEndpoints.VERIFY_INVITE_CODE_URL, params , new HttpResponseHandler<VerifyInviteCodeBean>() {
            @Override
            public void onSuccess(VerifyInviteCodeBean bean) {
                // msg stays empty when the response is null or has data, so a tip appears only
                // when the server returns no data with a non-empty message.
                String msg = "";
                if (bean != null) {
                    if (bean.getData() == null) {
                        msg = bean.getMsg();
                    } else {
                        enterProjectByInvite(inviteCode, bean.getData(), currentActivity);
                    }
                }
                if (!CommonUtils.isNullOrEmpty(msg)) {
                    ToastUtils.showTip(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String eresp) {
                // Transport or HTTP failure shows a fixed resource message instead of any server
                // text.
                ToastUtils.showResourceTip(R.string.get_project_info_fail_by_invite_code);
            }
        });
    }

    @Override
    public Class<ProjectApplyDTO> getType() {
        return ProjectApplyDTO.class;
    }

    @Override
    public void handle(ProjectApplyDTO param) {
        // A missing DTO or empty invite code is logged and dropped.
        if (param == null || StringUtils.isEmptyObject(param.getInviteCode())) {
            LogUtils2.log("ProjectApplyHandler", "inviteCode is empty");
            return;
        }
        // The top activity is needed later as the context for switching projects.
        Activity currentActivity = AppManager.getInstance().getTopActivity();

        if (currentActivity == null) {
            LogUtils2.log("ProjectApplyHandler", "activity is null");
            return;
        }
        verifyInviteCode(param.getInviteCode() , currentActivity);

    }
}
