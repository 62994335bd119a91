/*
 * Sends the join request and the project-name availability check to the server and shows the
 * scene-job confirmation popup. Requests go through HttpClient2 with results handled in anonymous
 * callbacks; the join result is handed to InviteResultHandler. The name check reports back by
 * calling setIsProjectNameValidInBackground on the activity and toggling the tip label reached
 * through getView. The popup's confirmation is relayed to the activity through the callback given
 * at construction.
 */
package com.velreren.youxi.business.project.add.scan;

import android.view.View;

import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.project.ui.PopupCallback;
import com.velreren.youxi.business.project.ui.SceneApplyPopup;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.invite.InviteResultHandler;

public class ProjectScanAddUserPresenter extends BasePresenter<IProjectScanAddUserView> {
    /**
     * Receives the scene popup's confirmation; if null, confirming the popup does nothing.
     */
    ProjectScanAddUserPresenterCallBack callBack;
    private String tag = ProjectScanAddUserPresenter.class.getSimpleName();

    public ProjectScanAddUserPresenter(BaseActivity context, ProjectScanAddUserPresenterCallBack callBack) {
        super(context);
        this.callBack = callBack;
    }

    /**
     * 异步工作如网络请求
     *
     * @param isFromProjectEnter not used here
     * @param professionId       职位id
     * @param realName           真实名称
     * @param isSceneJobId       whether the selected job is a scene job
     */
    public void submitJoinRequest(final String inviteCode, final String professionId, final String generateQrCodeUid, final String realName, boolean isSceneJobId, boolean isFromProjectEnter) {
        // Returns before showing any dialog when any of the three ids is empty; the real name is
        // not checked here.
        if (CommonUtils.hasEmptyValue(inviteCode, professionId, generateQrCodeUid)) {
            return;
        }

        // Both response callbacks dismiss this dialog.
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        // The from parameter is always sent as the string form of 0.
        int source = 0;
        params.add("uid", LoginManager.getLoginedUser().getUserId());
        params.add("inviteCode", inviteCode);
        params.add("realName", realName);
        params.add("jobId", professionId);
        params.add("from", CommonUtils.intToString(source));
        params.add("inviteUid", generateQrCodeUid);

        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_APPLY_JOIN, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eresp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override
            public void onSuccess(final CommonBean bean) {
                dismissProgressDialog();
                InviteResultHandler.handleInviteResponse(bean, isSceneJobId, mContext);
            }
        });
    }

    /**
     * Checks on the server whether the project name is available.
     */
    public void checkProjectNameAvailable(final String projectName, final ProjectScanAddUserActivity activity) {
        // Empty names and a null activity end the check without a request, leaving the background
        // flag unchanged.
        if (CommonUtils.isNullOrEmpty(projectName)) {
            return;
        }
        if (activity == null) {
            return;
        }

        RequestParams2 requestParams2 = new RequestParams2();
        requestParams2.add("projectName", projectName);
        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_CHECK_NAME, requestParams2, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eresp) {
                // A failed request counts as unavailable: the flag is cleared and the tip is
                // shown.
                activity.setIsProjectNameValidInBackground(false);
                if (getView() != null && getView().getProjectNameTips() != null) {
                    getView().getProjectNameTips().setVisibility(View.VISIBLE);
                }
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override
            public void onSuccess(final CommonBean bean) {
                // Every response first clears the flag and shows the tip; only a successful bean
                // whose data equals "1", ignoring case, hides it and sets the flag back to true.
                // For data "0" the name stays unavailable with no toast.
                activity.setIsProjectNameValidInBackground(false);
                if (getView() != null  && getView().getProjectNameTips() != null) {
                    getView().getProjectNameTips().setVisibility(View.VISIBLE);
                }
                dismissProgressDialog();
                if (bean != null && bean.isSuccessful()) {
                    String isProjectNameGood = bean.getData();
                    if (isProjectNameGood != null && isProjectNameGood.equalsIgnoreCase("1")) {
                        if (getView() != null && getView().getProjectNameTips() != null) {
                            getView().getProjectNameTips().setVisibility(View.GONE);
                        }
                        activity.setIsProjectNameValidInBackground(true);
                    }
                } else if (bean == null) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                } else {
                    ToastUtils.showMessageWithState(BaseApp.getContext(), bean.getMsg(), false);
                }
            }
        });
    }

    public void showApplyScenePopup() {
        SceneApplyPopup popup = new SceneApplyPopup(mContext, new PopupCallback() {

            @Override
            public void onClickPopupCallback(int i) {
                // Only callback value 3 triggers submitApplyScene; any other value does nothing
                // here.
                if (i == 3) {
                    if (callBack != null) {
                        callBack.submitApplyScene();
                    }
                }
            }
        });
        // Touches outside the popup do not dismiss it.
        new com.lxj.xpopup.XPopup.Builder(mContext).dismissOnTouchOutside(Boolean.FALSE).asCustom(popup).show();
    }
}
