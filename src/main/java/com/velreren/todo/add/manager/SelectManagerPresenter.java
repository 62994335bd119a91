/*
 * Fetches the members of one project from the server, records the project's admin uids, flags the
 * user whose uid matches the preselected one, and hands the list to the view. loadUsers shows a
 * progress dialog and posts the project id. Both callbacks dismiss the dialog first. A failure, or
 * a response that is null or not successful, shows a no-response toast instead of updating the
 * view. The two uid sets last as long as the presenter and are only added to, so repeated loads
 * collect uids from every response.
 */
package com.velreren.todo.add.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.project.service.ProjectRoleServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectManagerPresenter extends BasePresenter<ISelectManagerView> {
    private String tag = SelectManagerPresenter.class.getSimpleName();

    public SelectManagerPresenter(BaseActivity context) {
        super(context);
    }

    /**
     * Sets the check flag on the first user whose uid matches, ignoring case, and then stops. If
     * CommonUtils reports the uid null or empty, the list is returned untouched. The same list
     * object comes back, changed in place. Example: "U7" against users u3, u7, U7 flags only u7.
     */
    private List<AppUser> markManager(List<AppUser> users, final String strManagerUid) {
        if (CommonUtils.isNullOrEmpty(strManagerUid)) {
            return users;
        }

        for (AppUser user : users) {
            if (user == null) continue;

            if (strManagerUid.equalsIgnoreCase(user.getUid())) {
                user.setCheck(true);
                break;
            }
        }

        return users;
    }

    /**
     * Only ever added to, never cleared, so each one is the union of admin uids from every
     * successful load.
     */
    private Set<String> managerUids = new HashSet<>();
    private Set<String> allManagerUids = new HashSet<>();

    public void loadUsers(final String projectId, final String strManagerUid) {
        showProgressDialog();
        String url = ApiEndpoints.PROJECT_USER_LIST_URL;
        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);
        HttpClient2.getInstance().post(url, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String eResp) {
                dismissProgressDialog();

                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

            @Override
            public void onSuccess(CommonBean commonBean) {
                dismissProgressDialog();

                if (commonBean == null || !commonBean.isSuccessful()) {
                    ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
                    return;
                }

                // The data field is itself a JSON string holding a userList array and an adminUids
                // array.
                String strUser = commonBean.getData();
                JSONObject jsonData = JSON.parseObject(strUser);
                String strUsers = jsonData.getString("userList");
                List<AppUser> list = JSON.parseArray(strUsers, AppUser.class);

                JSONArray adminUids = jsonData.getJSONArray("adminUids");
                List<String> uids = adminUids.toJavaList(String.class);
                // managerUids is what gets saved for the project below, and allManagerUids
                // receives the same uids.
                managerUids.addAll(uids);
                allManagerUids.addAll(managerUids);

                // 保存管理员 uid列表
                ProjectRoleServiceImpl.getInstance().saveManager(projectId, managerUids);
                // The match is flagged after the admin uids are saved and before the view receives
                // the list.
                list = markManager(list, strManagerUid);

                // Skipped when getView returns null, so a response that arrives with no view
                // attached is dropped.
                if (getView() != null) {
                    getView().showUsers(list);
                }
            }
        });
    }
}
