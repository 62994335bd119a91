/*
 * Sends the two network requests behind the invite-code join screen and shows the confirmation
 * popup. verifyInviteCode posts the code with the logged-in user's id. It hands the parsed result
 * to the callback passed to the constructor, or null on failure. That same callback's
 * submitApplyScene fires when the popup reports event code 3. submitApply posts the join request
 * and passes the server's answer to InviteResultHandler. Each request shows a progress dialog
 * before posting and dismisses it in both its success and failure handlers.
 */
package com.velreren.youxi.business.project.add.invite;

import com.lxj.xpopup.XPopup;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.project.ui.PopupCallback;
import com.velreren.youxi.business.project.ui.SceneApplyPopup;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.bean.VerifyInviteCodeBean;
import com.velreren.youxi.common.bean.VerifyInviteCodeDataBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.invite.InviteResultHandler;

public class InviteCodeAddPresenter extends BasePresenter<IInviteCodeAddView> {

    private String tag = InviteCodeAddPresenter.class.getSimpleName();

    private VerifyInviteCodeDataBean inviteData = null;
    /**
     * Receives verification results and the popup's confirm event; it may be null, so each use is
     * guarded.
     */
    private InviteCodeAddUserPresenterCallBack callBack;

    public InviteCodeAddPresenter(BaseActivity context, InviteCodeAddUserPresenterCallBack callBack) {
        super(context);
        this.callBack = callBack;
    }

    /**
     * 提交邀请码加入申请，邀请码、职业或邀请人为空时不提交
     */
    public void submitApply(final String inviteCode, final String professionId, final String inviteUid, final String realName, boolean isSceneJobId, boolean isFromProjectEnter) {
        // If any of code, job id or inviting user's id is empty, the method returns before a
        // progress dialog is shown, so nothing needs dismissing.
        if (CommonUtils.hasEmptyValue(inviteCode, professionId, inviteUid)) {
            return;
        }
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getLoginedUser().getUserId());
        params.add("inviteCode", inviteCode);
        // realName is sent only when non-empty; an empty name leaves the key out instead of
        // sending a blank value.
        if (!CommonUtils.isNullOrEmpty(realName)) {
            params.add("realName", realName);
        }
        params.add("jobId", professionId);
        // The source marker is always 1 here, sent as its string form.
        params.add("from", CommonUtils.intToString(1));
        params.add("inviteUid", inviteUid);

        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_APPLY_JOIN, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eresp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override
            public void onSuccess(final CommonBean bean) {
                dismissProgressDialog();
                // isSceneJobId is forwarded as given: true when reached from the popup's confirm,
                // false from a direct submit.
                InviteResultHandler.handleInviteResponse(bean, isSceneJobId, mContext);
            }
        });
    }

    /**
     * 校验邀请码的有效性
     */
    public void verifyInviteCode(final String inviteCode) {
        // An empty code returns before any dialog or callback, so the activity's getInviteCode is
        // not called and its flags keep their values.
        if (CommonUtils.isNullOrEmpty(inviteCode)) {
            return;
        }
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getLoginedUser().getUserId());
        params.add("inviteCode", inviteCode);

        HttpClient2.getInstance().post(ApiEndpoints.VERIFY_INVITE_CODE_URL, params, new HttpResponseHandler<VerifyInviteCodeBean>() {
            @Override
            public void onSuccess(final VerifyInviteCodeBean bean) {
                dismissProgressDialog();
                if (callBack != null) {
                    callBack.getInviteCode(bean);
                }
            }

            @Override
            public void onFailure(int errCode, String eresp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
                // Failure still reports to the callback, with null, so the activity marks the code
                // invalid and shows the generic invalid-code text.
                if (callBack != null) {
                    callBack.getInviteCode(null);
                }
            }
        });
    }

    public VerifyInviteCodeDataBean getInviteData() {
        return inviteData;
    }

    public void setInviteData(VerifyInviteCodeDataBean inviteData) {
        this.inviteData = inviteData;
    }

    public void showApplyPopup() {
        SceneApplyPopup applyPopup = new SceneApplyPopup(this.mContext, new PopupCallback() {
            @Override
            public void onClickPopupCallback(int eventCode) {
                // Only event code 3 triggers the scene submit; any other code falls through
                // without action.
                switch (eventCode) {
                    case 3:
                        if (callBack != null) {
                            callBack.submitApplyScene();
                        }
                        break;
                }
            }
        });
        // Outside touches do not dismiss the popup.
        new XPopup.Builder(mContext).dismissOnTouchOutside(Boolean.FALSE).asCustom(applyPopup).show();
    }

}
