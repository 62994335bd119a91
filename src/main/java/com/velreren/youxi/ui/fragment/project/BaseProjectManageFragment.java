/*
 * Project-management version of the list. Tapping a row opens ProjectUserActivity for that
 * project, and long-pressing offers a single context menu item to switch to it. Choosing that item
 * posts the row's project id to the server as the user's current project. Only through the success
 * callback does enterProject save it locally, switch with ProjectSwitcher and call onResume on
 * every fragment of the host activity so their lists reload. The nested Created and Joined classes
 * pick the layout and whether owned projects are listed.
 */
package com.velreren.youxi.ui.fragment.project;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.projectuser.ProjectUserActivity;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.project.switcher.ProjectSwitcher;
import com.velreren.youxi.common.utils.ToastUtils;

public abstract class BaseProjectManageFragment extends BaseProjectFragment {

    /**
     * projectId comes from a row's text view; Long.valueOf throws NumberFormatException if that
     * text is not a number. The project must be found locally, since its id is read without a
     * check.
     */
    private void enterProject(final String projectId) {
        AppProject project = ProjectServiceImpl.getInstance().findProjectById(Long.valueOf(projectId));
        // 保存当前选中项目
        ProjectServiceImpl.getInstance().saveCurrentProject(project);
        // 切换项目
        ProjectSwitcher.getInstance().switchProject(project.getId().toString(), getActivity(), false);
        // 刷新各列表页
        for (int i = 0; i < getBaseActivity().mFragmentList.size(); i++) {
            // Calling onResume directly makes each list rerun reloadProjects, so the newly saved
            // current project moves to the head and is selected.
            getBaseActivity().mFragmentList.get(i).onResume();
        }
    }

    private void onProjectItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppProject item = (AppProject) listAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), ProjectUserActivity.class);
        // The whole AppProject travels as an intent extra; ProjectUserActivity reads it under the
        // key "project".
        intent.putExtra("project", item);
        startActivity(intent);
    }

    @Override
    public void initListener() {
        super.initListener();
        projectListView.setOnItemClickListener((parent, view, position, id) -> {
            onProjectItemClick(parent, view, position, id);
        });

        // Only one item, with id 0, is added; onContextItemSelected does not check the id, so any
        // context item selection here starts the switch.
        projectListView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            menu.add(0, 0, 0, "切换项目");
        });
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Must come after super.initView, which is where listAdapter is created.
        listAdapter.setProjectManagePage(true);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.targetView is the long-pressed row; the id is read from that row's project_id text
        // rather than from the adapter's data.
        TextView tvProjectId = info.targetView.findViewById(R.id.project_id);
        final String projectId = tvProjectId.getText().toString();

        // 保存到服务器
        RequestParams2 requestParams = new RequestParams2();
        // Needs a logged-in user, since getLoginedUser is dereferenced directly.
        requestParams.add("uid", LoginManager.getLoginedUser().getUserId());
        requestParams.add("curProjectId", projectId);
        HttpClient2.getInstance().post(ApiEndpoints.SAVE_CONFIG_URL, requestParams,
                new HttpResponseHandler<CommonBean>() {
                    private void enterSelectedProject(String projectId) {
                        BaseProjectManageFragment.this.enterProject(projectId);
                    }

                    @Override
                    public void onFailure(int errCode, String eresp) {
                        ToastUtils.showNoResponseTip(BaseApp.getContext());
                    }

                    @Override
                    public void onSuccess(final CommonBean bean) {
                // The project is entered only from the callback passed to
                // CommonBean.defaultSuccessHandle; a network failure shows a no-response toast and
                // leaves the current project as it was.
                CommonBean.defaultSuccessHandle(bean, () ->
                        enterSelectedProject(projectId), BaseProjectManageFragment.this.getContext());
            }
                }
        );
        // Returning true tells Android the menu selection was handled here.
        return true;
    }

    /**
     * Lists owned projects (isOwner true) in the created-projects layout; its delete and enter
     * views are bound but get no listeners in this class.
     */
    public static class ProjectManagerCreatedFragment extends BaseProjectManageFragment {
        @BindView(R.id.tv_frg_project_delete_project)
        // 删除
        protected TextView tvDeleteProject;
        @BindView(R.id.tv_frg_project_enter_project)
        // 进入
        protected TextView tvEnterProject;


        @Override
        public void initListener() {
            super.initListener();

        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_project_created;
        }

        @Override
        public boolean isOwner() {
            return true;
        }
    }

    /**
     * Lists projects the user did not create (isOwner false) in the joined-projects layout; its
     * exit and enter views are bound but get no listeners in this class.
     */
    public static class ProjectManagerJoinedFragment extends BaseProjectManageFragment {

        @BindView(R.id.tv_frg_project_exit_project)
        protected TextView tvExitProject;
        @BindView(R.id.tv_frg_project_enter_project)
        protected TextView tvEnterProject;
        @Override
        public void initListener() {
            super.initListener();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_project_joined;
        }

        @Override
        public boolean isOwner() {
            return false;
        }
    }
}
