/*
 * Presenter for project management that posts a project id to the project-exit endpoint and then
 * mirrors the change locally. On a successful response it deletes the project through
 * ProjectServiceImpl and posts a ProjectIdHolder event on the default EventBus. When no projects
 * remain, it finishes every activity and opens ProjectEnterActivity. reloadProjects hands a fresh
 * load-and-save to the same service.
 */
package com.velreren.youxi.presenter;

import android.content.Intent;

import com.velreren.youxi.business.project.enter.ProjectEnterActivity;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.json.JsonUtils;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.holder.ProjectIdHolder;
import com.velreren.youxi.ui.view.IProjectManagerAtView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProjectManagerPresenter extends BasePresenter<IProjectManagerAtView> {
    public ProjectManagerPresenter(BaseActivity context) {
        super(context);
    }

    private void removeProject(Long projectId) {
        // The current project is read before removal so the id comparison can still see it. When
        // the removed project was the current one, its current-project and log relations are
        // cleared too.
        AppProject currentProject = ProjectServiceImpl.getInstance().getCurrentProject();
        ProjectServiceImpl.getInstance().removeProject(projectId);
        if (currentProject != null && currentProject.getId().longValue() == projectId.longValue()) {
            ProjectServiceImpl.getInstance().removeCurrentProjectReleation();
            ProjectServiceImpl.getInstance().removeLogReleation(projectId);
        }
    }

    private String toProjectIdsJson(Long ids) {
        // Wraps one positive id in a list before serializing, so 42 becomes a one-element list
        // holding 42; an id of zero or less gives null.
        if (ids > 0) {
            List<Long> temp = new ArrayList<>();
            temp.add(ids);
            String toJsonString = JsonUtils.toJsonString(temp);
            return toJsonString;
        }
        return null;
    }

    /**
     * Passes the removed id, wrapped in a ProjectIdHolder, to EventBus.getDefault().post.
     */
    private void postProjectRemoved(final Long projectId) {
        ProjectIdHolder holder = new ProjectIdHolder(projectId);
        EventBus.getDefault().post(holder);
    }

    public void deleteProject(final Long projectId) {
        RequestParams2 rp = new RequestParams2();
        if (!CommonUtils.isNullOrEmpty(String.valueOf(projectId))) {
            showProgressDialog();
            rp.add("projectId", String.valueOf(projectId));
            // The progress dialog is shown before the request and dismissed first in both
            // callbacks, so it closes whatever the outcome.
            HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_EXIT, rp, new HttpResponseHandler<CommonBean>() {
                @Override
                public void onFailure(int ecode, String eresp) {
                    ProjectManagerPresenter.this.dismissProgressDialog();
                    ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
                }

                @Override
                public void onSuccess(CommonBean resultSet2) {
                    ProjectManagerPresenter.this.dismissProgressDialog();
                    if (resultSet2 != null) {
                        if (resultSet2.isSuccessful()) {
                            // Prefers the server's success message and falls back to msg when that
                            // is null or empty.
                            String message = resultSet2.getSuccess_message();
                            if (CommonUtils.isNullOrEmpty(message)) {
                                message = resultSet2.getMsg();
                            }
                            ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), message, true);
                            // The project is removed locally before the event is posted, and the
                            // remaining count is read only after that removal, so deleting the
                            // last project leads to the entry screen.
                            ProjectManagerPresenter.this.removeProject(projectId);
                            ProjectManagerPresenter.this.postProjectRemoved(projectId);
                            if (ProjectServiceImpl.getInstance().getProjectCount() <= 0) {
                                // With no projects left, every activity is finished before
                                // ProjectEnterActivity is opened.
                                AppManager.getInstance().finishAllActivities();
                                ProjectManagerPresenter.this.jumpTo(ProjectEnterActivity.class);
                                return;
                            }
                            return;
                        }
                        // A response that arrives but is not successful shows its msg as a failure
                        // toast. A null response gets the no-response tip, as a network failure
                        // does.
                        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), resultSet2.getMsg(), false);
                        return;
                    }
                    ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
                }
            });
        }
    }

    private void jumpTo(Class<?> cls) {
        // Does nothing when the presenter has no context.
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, cls);
        mContext.startActivity(intent);
    }

    public void reloadProjects() {
        ProjectServiceImpl.getInstance().loadProjectsFromHttpAndSavedb();
    }
}
