/*
 * Loads a project's members and admin uids from the server, removes members, and sends the manager
 * list, updating the attached view through callbacks that each check the view is still attached.
 * Two uid sets are kept: managers is what toggleManager edits, and pendingManagers is what the
 * adapter uses for role badges. saveChanges copies pendingManagers into managers, and
 * discardChanges copies managers into pendingManagers, which updateManagers does after the server
 * accepts. Network calls show a progress dialog that is dismissed on both success and failure.
 */
package com.velreren.youxi.business.projectuser;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.projectuser.service.ProjectRoleServiceImpl;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.api.ApiUrls;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 项目成员操作
 */
public class ProjectUserPresenter extends BasePresenter<IProjectUserView> {

    /**
     * Limit the adapter enforces in MANAGER mode; the presenter itself does not check it.
     */
    public static final int MAX_MANAGERS = 10;

    // 变更之后设置
    private Set<String> managers;

    // 变更之前的设置
    private Set<String> pendingManagers;

    public ProjectUserPresenter(BaseActivity context) {
        super(context);
        pendingManagers = new HashSet<>();
        managers = new HashSet<>();
    }

    /**
     * 用变更之后的设置覆盖变更之前的设置
     */
    public void discardChanges() {
        // After this, both sets hold the same uids, with the edited set taken as the new baseline.
        pendingManagers.clear();
        pendingManagers.addAll(managers);
    }
    /**
     * 变更之前的设置
     */
    public Set<String> getPendingManagers() {
        return pendingManagers;
    }

    /**
     * 变更之后的设置
     */
    public Set<String> getManagers() {
        return managers;
    }

    /**
     * 加载 projectId 项目的成员
     */
    public void loadProjectUsers(final String projectId) {
        // Sends one POST with the projectId; the handler parses the data field for userList and
        // adminUids.
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);
        HttpClient2.getInstance().post(ApiEndpoints.PROJECT_USER_LIST_URL, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onSuccess(CommonBean obj) {
                dismissProgressDialog();
                if (obj == null || !obj.isSuccessful()) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(obj.getData());
                List<AppUser> userList = JSON.parseArray(jsonObject.getString("userList"), AppUser.class);
                JSONArray adminArray = jsonObject.getJSONArray("adminUids");
                // 初始化变更前后的管理员设置
                pendingManagers.addAll(adminArray.toJavaList(String.class));
                managers.addAll(pendingManagers);

                // Stores the loaded admin uids in the local role service under this project.
                ProjectRoleServiceImpl.getInstance().saveManager(projectId, pendingManagers);

                // The view may have been detached while the request was in flight, so the list is
                // only shown when one is still attached.
                if (getView() != null) {
                    // 展示
                    getView().showUsers(userList);
                }
            }

            @Override
            public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }
        });
    }

    /**
     * 删除项目成员
     */
    public void removeUsersFromProject(final String projectId, final List<AppUser> users) {
        if (users == null || users.size() == 0) {
            return;
        }
        showProgressDialog();

        RequestParams2 params = new RequestParams2();
        StringBuilder userIds = new StringBuilder();
        for (AppUser user : users) {
            // Joins uids with a trailing comma, so users 7 and 9 are sent as "7,9,".
            userIds.append(user.getUid()).append(",");
        }
        params.add("projectId", projectId);
        params.add("uids", userIds.toString());
        // The caller's uid is sent only when a user is logged in; the request goes out either way.
        if (LoginManager.getLoginedUser() != null) {
            params.add("uid", LoginManager.getLoginedUser().getUserId());
        }

        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_REMOVE_USER, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onSuccess(CommonBean obj) {
                dismissProgressDialog();
                if (obj == null || !obj.isSuccessful()) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                    return;
                }

                ToastUtils.showMessageWithState(BaseApp.getContext(), "移除成功", true);
                if (getView() != null) {
                    // Passes the same list that was sent, so the screen drops exactly those users.
                    getView().removeUsers(users);
                }
            }

            @Override
            public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }
        });

    }

    /**
     * 将变更之后的设置恢复为变更之前的设置
     */
    public void saveChanges() {
        // Copies the pending set over the edited set, undoing any toggles made since the last
        // sync.
        managers.clear();
        managers.addAll(pendingManagers);
    }

    /**
     * 管理员变更
     */
    public void updateManagers(final String projectId, final Collection<String> uids, final Runnable onSuccess) {

        showProgressDialog();

        RequestParams2 params = new RequestParams2();
        StringBuilder userIds = new StringBuilder();
        // Same trailing-comma join as member removal, for example "3,5,".
        for (String uid : uids) {
            userIds.append(uid).append(",");
        }
        params.add("projectId", projectId);
        params.add("uid", LoginManager.getUserId());
        params.add("uids", userIds.toString());

        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_ADD_ADMIN, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onSuccess(CommonBean obj) {
                dismissProgressDialog();
                if (obj == null || !obj.isSuccessful()) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                    return;
                }

                Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
                // Makes the submitted edits the new baseline before the caller's callback runs; on
                // failure both sets are left unchanged.
                discardChanges();
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toggleManager(String uid) {
        // Flips membership: an uid in the set is removed, otherwise it is added.
        if (managers.contains(uid)) {
            managers.remove(uid);
        } else {
            managers.add(uid);
        }
        // Lets the view recheck its button state after every toggle.
        if (getView() != null) {
            getView().buttonCheck();
        }

    }
}
