/*
 * Sends a project's id, new name and, when a user is logged in, the user id to the project-modify
 * endpoint. On a successful response it stores the project locally through ProjectServiceImpl,
 * shows a success toast and tells the view to go back. A failed request or an empty body shows a
 * no-response tip, and an unsuccessful result shows the server's message.
 */
package com.velreren.youxi.business.projectedit;

import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectEditPresenter extends BasePresenter<IProjectEditView> {

    public ProjectEditPresenter(BaseActivity context) {
        super(context);
    }

    public void updateProject(AppProject project) {
        RequestParams2 params = new RequestParams2();
        // Concatenating with the empty string sends the id as text.
        params.add("projectId", "" + project.getId());
        params.add("name", project.getName());
        // uid is left out entirely when no user is logged in.
        if (LoginManager.getLoginedUser() != null) {
            params.add("uid", LoginManager.getLoginedUser().getUserId());
        }
        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_MODIFY, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eResp) {
                // 提示无响应
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override
            public void onSuccess(CommonBean obj) {
                // 提示无响应
                if (obj == null) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                    return;
                }

                // 有响应，且操作成功
                if (obj.isSuccessful()) {
                    // saveAppProjects takes a list, so the single updated project is wrapped in
                    // one.
                    List<AppProject> list = new ArrayList<AppProject>();
                    list.add(project);
                    ProjectServiceImpl.getInstance().saveAppProjects(list);
                    ToastUtils.showMessageWithState(BaseApp.getContext(), "保存成功", true);
                    // The view may already be detached when the response arrives, so it is checked
                    // first.
                    if (getView() != null) {
                        getView().goBack();
                    }
                    // 有响应，但操作失败
                } else {
                    String errMsg = obj.getMsg();
                    // 显示后台返回的错误信息
                    ToastUtils.showSuccessMessage(BaseApp.getContext(), errMsg);
                }
            }
        });
    }
}
