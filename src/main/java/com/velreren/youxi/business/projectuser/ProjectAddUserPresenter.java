/*
 * Adds a user to a project and looks up a user's details by id, each through one server POST. Both
 * methods show a progress dialog first and dismiss it on every response path. Results of adding go
 * to the attached view, while user lookups go to the GotUserInfoListener supplied at construction.
 */
package com.velreren.youxi.business.projectuser;

import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.projectuser.entity.UserInfoBean;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.ToastUtils;

public class ProjectAddUserPresenter extends BasePresenter<IProjectAddUserView> {

    /**
     * May be null; both lookup callbacks check it before calling.
     */
    private GotUserInfoListener listener;

    public ProjectAddUserPresenter(BaseActivity context, GotUserInfoListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Sends the project id, the user to add as addUid, the real name and the job id. On success it
     * toasts and returns to the user list if a view is still attached; on a server error it toasts
     * the server's message.
     */
    public void addUser(final String projectId, final String uid, final String realName, final String jobId) {
        showProgressDialog();

        RequestParams2 requestParams = new RequestParams2();
        requestParams.add("projectId", projectId);
        requestParams.add("addUid", uid);
        // The caller's uid is added only when someone is logged in; otherwise the request goes
        // without it.
        if (LoginManager.getLoginedUser() != null) {
            requestParams.add("uid", LoginManager.getLoginedUser().getUserId());
        }
        requestParams.add("realName", realName);
        requestParams.add("jobId", jobId);
        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_ADD_USER, requestParams, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override
            public void onSuccess(CommonBean obj) {
                dismissProgressDialog();
                if (obj == null) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                    // A null body ends here after the toast, so the success branch below never
                    // sees a null result.
                    return;
                }
                if (!obj.isSuccessful()) {
                    String msg = obj.getMsg();
                    ToastUtils.showSuccessMessage(BaseApp.getContext(), msg);
                } else {
                    ToastUtils.showMessageWithState(BaseApp.getContext(), "添加成功", true);
                    if (getView() != null) {
                        getView().backToProjectUserActivity();
                    }
                }
            }

        });
    }

    /**
     * The listener always gets exactly one call per request: the parsed bean on success, which may
     * itself be null, or null after a toast on failure.
     */
    public void getUserInfo(final String uid) {
        showProgressDialog();

        RequestParams2 requestParams = new RequestParams2();
        requestParams.add("uid", uid);
        HttpClient2.getInstance().post(ApiUrls.URL_USER_INFO, requestParams, new HttpResponseHandler<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean obj) {
                dismissProgressDialog();
                if (listener != null) {
                    listener.gotUserInfo(obj);
                }
            }

            @Override
            public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
                if (listener != null) {
                    listener.gotUserInfo(null);
                }
            }
        });
    }

    /**
     * Implemented by the caller that needs the looked-up user; a null argument means no user data
     * arrived.
     */
    public interface GotUserInfoListener {
        void gotUserInfo(UserInfoBean userByUid);
    }
}
