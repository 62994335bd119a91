/*
 * Loads a project's participants from the server and hands them to the list view. loadParticipants
 * posts projectId and an optional jobId, parses the reply's data as JSON, records the admin uids
 * as project managers, then calls showUsers. A failed request and an unsuccessful reply both show
 * the no-response toast and leave the view as it was.
 */
package com.velreren.youxi.business.project.participate.ui.list;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.project.participate.ParticipateUserCache;
import com.velreren.youxi.business.projectuser.service.ProjectRoleServiceImpl;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.List;

public class ParticipatePresenter extends BasePresenter<IParticipateListView> {


    public ParticipatePresenter(BaseActivity activity) {
        super(activity);
    }

    public void loadParticipants(final String projectId, final String jobId, boolean refresh){


        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);
        // jobId is added only when non-empty, so a null or empty jobId sends projectId alone.
        if(!CommonUtils.isNullOrEmpty(jobId)){
            params.add("jobId", jobId);
        }
        HttpClient2.getInstance().post(ApiEndpoints.PROJECT_USER_LIST_URL, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int respCode, String response) {

                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override
            public void onSuccess(CommonBean response) {

                if(response != null && response.isSuccessful()){

                    // data is a JSON object string holding userList as an array of users and
                    // adminUids as an array of uid strings.
                    JSONObject jsonObject = JSON.parseObject(response.getData());

                    List<AppUser> users = (List<AppUser>) JSON.parseArray(jsonObject.getString("userList"), AppUser.class);
                    JSONArray array = jsonObject.getJSONArray("adminUids");
                    // The admin uids are merged into the cache and saved as managers for projectId before the
                    // view is updated.
                    ParticipateUserCache.getInstance().addAdminUserIds(array.toJavaList(String.class));
                    // Saves the cache's whole admin set, which may include uids merged in by
                    // earlier loads.
                    ProjectRoleServiceImpl.getInstance().saveManager(projectId, ParticipateUserCache.getInstance().getAdminUserIds());

                    // The view may have detached before the reply arrives, so it is checked; the
                    // admin data above is saved either way.
                    if(getView() != null)
                        ((IParticipateListView) getView()).showUsers(users);

                }else{
                    // Reached for a null reply as well as one that reports failure.
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                }
            }
        });

    }

}
