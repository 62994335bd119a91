/*
 * Runs project-level server sync and the UI side of switching projects as a single lazily created
 * instance. syncProjectConfig stores the server's current project id and export name locally and,
 * before AppManager is initialized, asks ProjectServiceImpl to load the project list.
 * reportCurrentProject sends a chosen project id to the server without handling the reply.
 * switchProject checks its arguments, then finishes the previous activity, shows a toast, routes,
 * posts a delayed event and notifies scene sync; it does not write the stored selection itself.
 */
package com.velreren.youxi.common.project.switcher;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.business.kvconfig.ConfigServiceImpl;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.guide.EventPoster;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectService;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.scene.SceneSync;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.ToastUtils;

/**
 * 描述：项目切换工具
 */

public class ProjectSwitcher {


    /**
     * Runs in this order: finish the previous activity, show a success toast, navigate to the
     * current project, schedule EventPoster.postMessageEvent through AppUtils2.postDelayed with 2,
     * then tell SceneSync about the switch with the given activity.
     */
    private void doSwitchProject(String projectId, final Activity context, final boolean isFinishActivity) {

        finishCurrentActivity();
        ToastUtils.showSuccessMessage(AppManager.getInstance().getContext(), "项目切换成功");

        ProjectRouter.getInstance().navigateToCurrentProject();

        AppUtils2.postDelayed(() -> EventPoster.postMessageEvent(), 2);
        SceneSync.getInstance().onProjectSwitched(projectId, context, true);
    }

    /**
     * Finishes the activity AppManager reports as previous and returns whether there was one; when
     * it is null nothing happens.
     */
    private boolean finishCurrentActivity() {
        Activity preActivity = AppManager.getInstance().getPreviousActivity();
        if (preActivity != null) {
            LogUtils2.log("switchProject", "preActivity= " + preActivity + "finish");
            preActivity.finish();
            return true;
        }

        return false;
    }

    public static ProjectSwitcher getInstance() {
        return SingletonHolder.instance;
    }

    private ProjectSwitcher() {
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, which creates the
     * single instance lazily and thread-safely.
     */
    private static class SingletonHolder {
        private static final ProjectSwitcher instance = new ProjectSwitcher();
    }

    /**
     * 同步配置
     */
    public void syncProjectConfig() {
        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getLoginedUser().getUserId());
        HttpClient2.getInstance().post(ApiEndpoints.GET_CONFIG_URL, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onSuccess(CommonBean response) {
                ProjectService projectService = ProjectServiceImpl.getInstance();
                if (response != null && response.isSuccessful()) {
                    JSONObject dataJsonObj = (JSONObject) JSON.parse(response.getData());
                    if (dataJsonObj != null) {
                        Long curProjectId = dataJsonObj.getLong("curProjectId");
                        // A missing curProjectId leaves the locally stored selection unchanged.
                        if (curProjectId != null) {
                            projectService.setTBConfigBean(curProjectId);
                        }
                        String exportShowUserName = dataJsonObj.getString("exportName");
                        // Only a non-empty export name is stored, under a key that
                        // ConfigServiceImpl suffixes with the user id.
                        if (StringUtils.isStringNotEmpty(exportShowUserName)) {
                            ConfigServiceImpl.getInstance().addConfigWithUserIdSuffix("export_show_user_name", exportShowUserName);
                        }
                    }

                    //请求项目列表之前先设置当前项目id
                    if (!AppManager.initialized) {
                        projectService.loadProjectsFromHttpAndSavedb();
                    }
                } else {
                    // A null response fails silently; an unsuccessful non-null response shows the
                    // server's message as a failure toast.
                    if (response != null) {
                        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), response.getMsg(), false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String reason) {
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }
        });
    }

    public void reportCurrentProject(AppProject project) {
        // A null project is ignored.
        if (project == null) {
            return;
        }
        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getLoginedUser().getUserId());
        params.add("curProjectId", String.valueOf(project.getId()));
        // Both callbacks are empty, so a failed report is neither retried nor shown to the user.
        HttpClient2.getInstance().post(ApiEndpoints.SAVE_CONFIG_URL, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onSuccess(CommonBean response) {
            }

            @Override
            public void onFailure(int statusCode, String reason) {
            }
        });
    }


    public void switchProject(String projectId, final Activity context, final boolean isFinishActivity) {
        // A null or empty id or a null activity returns silently without switching.
        if (CommonUtils.isNullOrEmpty(projectId)) {
            return;
        } else if (context == null) {
            return;
        }
        LogUtils2.log("switchProject", "doSwitchProjectSuc ");
        doSwitchProject(projectId, context, isFinishActivity);
    }

}
