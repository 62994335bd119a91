/*
 * Sends the create-project request and turns the server reply into a saved current project.
 * createProject and createProjectWithRealName both go through requestCreateProject, which posts
 * the user id, name, job id and an optional realName. On a successful reply, handleCreateResult
 * builds an AppProject from the reply's project object, saves it, switches to it and finishes the
 * activity. A failed reply shows the server message, and a transport failure shows a no-response
 * tip.
 */
package com.velreren.youxi.business.project.create;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.main.MainActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.project.switcher.ProjectSwitcher;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.List;

public class ProjectCreatePresenter extends BasePresenter<IProjectCeateView> {


    public ProjectCreatePresenter(BaseActivity context) {
        super(context);
    }

    // Joins the items with the separator and drops the last character of the result
    public static String joinWords(List words, String enter) {
        if (words == null || words.size() == 0) {
            return "";
        }

        // Example: ["a", "b"] with "," builds "a,b,", and the substring returns "a,b".
        StringBuffer buffer = new StringBuffer();
        for (Object obj : words) {
            buffer.append(obj.toString());
            buffer.append(enter);
        }

        return buffer.substring(0, buffer.length() - 1);
    }

    private void saveAndOpenProject(final CommonBean result, final String jobId,
                                    final String jobName, final boolean isFromProjectEnter) {
        AppProject newProject = buildProject(result, jobId, jobName);
        ProjectServiceImpl.getInstance().saveCurrentProject(newProject);
        // Reached only from the success branch of handleCreateResult, where buildProject returns a
        // project rather than null.
        ProjectSwitcher.getInstance().switchProject(newProject.getId().toString(), mContext, true);
        // Callers that came from the project entry also sync the config and navigate to the
        // project, while the others rely on switchProject alone.
        if (isFromProjectEnter) {
            ProjectSwitcher.getInstance().syncProjectConfig();
            ProjectRouter.getInstance().navigateToCurrentProject();
        }
    }


    private AppProject buildProject(final CommonBean result, final String jobId, final String jobName) {
        AppProject newProject = null;
        if (result != null && result.isSuccessful()) {
            // The data string is parsed as JSON and its project object supplies the fields, and
            // then the uid and job details are filled in locally.
            JSONObject data = (JSONObject) JSON.parse(result.getData());
            newProject = AppProject.fromJson(data.getJSONObject("project"));
            newProject.setUid(CommonUtils.parseLongSafe(LoginManager.getLoginedUser().getUserId()));
            newProject.setJobId(CommonUtils.parseLongSafe(jobId));
            newProject.setJobName(jobName);
        }

        return newProject;
    }

    private void handleCreateResult(final CommonBean result, final String jobId,
                                    final String jobName, final boolean isFromProjectEnter) {
        dismissProgressDialog();
        // Default message, kept when the reply is null.
        String msg = ResourceUtils.getStringValue(mContext, R.string.create_fail);

        if (result != null) {
            if (result.isSuccessful()) {
                msg = ResourceUtils.getStringValue(mContext, R.string.create_project_succ);
                ToastUtils.showMessageWithState(BaseApp.getContext(), msg, true);
                saveAndOpenProject(result, jobId, jobName, isFromProjectEnter);
                // Finishes only after saving and switching, so the create screen closes once the
                // new project is current.
                mContext.finish();
                return;
            } else {
                msg = result.getMsg();
            }
        }
        ToastUtils.showMessageWithState(BaseApp.getContext(), msg, false);
    }


    /**
     * Saves the project, opens MainActivity with it and a fromNewProject flag, then finishes the
     * calling activity.
     */
    public static void openMainWithProject(Activity fromAct, AppProject currentProject) {
        ProjectServiceImpl.getInstance().saveCurrentProject(currentProject);
        Intent intent = new Intent(fromAct, MainActivity.class);
        intent.putExtra("project", currentProject);
        intent.putExtra("fromNewProject", "1");
        fromAct.startActivity(intent);
        fromAct.finish();
    }


    public void createProject(final String projectName, final String jobId,
                              final String jobName, final boolean isFromProjectEnter) {
        requestCreateProject(projectName, jobId, jobName, isFromProjectEnter, null);
    }

    public void createProjectWithRealName(final String projectName, final String jobId,
                                          final String jobName, final boolean isFromProjectEnter, final String realName) {
        requestCreateProject(projectName, jobId, jobName, isFromProjectEnter, realName);
    }

    public void requestCreateProject(final String projectName, final String jobId,
                                     final String jobName, final boolean isFromProjectEnter, final String realName) {
        // An empty job id returns before the progress dialog, so no request is sent and nothing is
        // shown.
        if (CommonUtils.isNullOrEmpty(jobId)) {
            return;
        }

        // The dialog shown here is dismissed in onFailure and in handleCreateResult, covering both
        // outcomes.
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getLoginedUser().getUserId());
        params.add("name", projectName);
        params.add("jobId", jobId);
        // realName is sent only when non-empty, and createProject passes null to leave it out.
        if (!CommonUtils.isNullOrEmpty(realName)) {
            params.add("realName", realName);
        }
        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_CREATE, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onFailure(int errCode, String eresp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override
            public void onSuccess(final CommonBean result) {
                handleCreateResult(result, jobId, jobName, isFromProjectEnter);
            }
        });
    }

}
