/*
 * Read-only member list of a project. It shows members without any edit mode, opens the project
 * edit screen from the header row, and offers a bottom menu that moves the host activity to the
 * manager or remove screen. The menu depends on the current user's role: the creator gets both
 * entries, a project manager gets only removal, and everyone else gets none.
 */
package com.velreren.youxi.business.projectuser.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.projectedit.ProjectPreEditActivity;
import com.velreren.youxi.business.projectuser.ProjectUserListAdapter;
import com.velreren.youxi.business.projectuser.ProjectUserPresenter;
import com.velreren.youxi.business.projectuser.service.ProjectRoleServiceImpl;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.ui.customui.BottomPopWindow;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProjectUserListFragment extends ProjectUserCommonFragment {

    @BindView(R.id.tb_project_user_list)
    CommonTitleBar mTbProjectUserList;
    @BindView(R.id.rl_my_project_manager)
    RelativeLayout mProjectEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_user_list;
    }

    private void btnClick(View v) {
        switch(v.getId()) {
        }
    }

    private void showMoreMenu() {
        // Labels and actions are paired by index, so both lists must keep the same order. The
        // labels read "set manager" and "remove member".
        List<String> menus = new ArrayList<>();
        List<Runnable> runnables = new ArrayList<>();

        if(isCreator()) {
            // Arrays.asList returns fixed-size lists. That works here because the creator branch
            // replaces both lists and adds nothing to them afterwards.
            menus = Arrays.asList("设置管理员", "移除成员");
            runnables = Arrays.asList(()-> ProjectUserListFragment.this.switchToManager(), ()-> ProjectUserListFragment.this.switchToRemove());
        } else if (ProjectRoleServiceImpl.getInstance().isManager(String.valueOf(project.getId()))) {
            // Only this branch appends, and it appends to the ArrayList instances created above.
            menus.add("移除成员");
            runnables.add(()-> ProjectUserListFragment.this.switchToRemove());
        }

        // For a user with neither role, both lists stay empty and the pop window gets no entries.
        new BottomPopWindow(menus, runnables).show(() -> {});
    }

    private void openProjectEdit(View v) {
        // The edit screen gets the project under the "project" extra and is started from the
        // activity that AppManager reports as current.
        Intent intent = new Intent(AppManager.getInstance().getCurrentActivity(), ProjectPreEditActivity.class);
        intent.putExtra("project", project);
        startActivity(intent);
    }

    private void switchToRemove() {
        activity.switchRemove();
    }

    private void switchToManager() {
        activity.switchManager();
    }

    private void updateTitleRightText() {
        // Users with neither role get no right-side title text, the text that opens the more menu.
        if (!isCreator() && !ProjectRoleServiceImpl.getInstance().isManager(String.valueOf(project.getId()))) {
            mTbProjectUserList.setRightText("");
        }
    }

    @Override
    public void onRefresh() {
        // The role-dependent title text is checked again on every member refresh, after the base
        // class has updated the adapter.
        super.onRefresh();
        updateTitleRightText();
    }

    @Override
    protected ProjectUserPresenter createPresenter() {
        // Supplies no presenter of its own; the one this screen uses arrives through
        // refresh(project, presenter, activity).
        return null;
    }

    @Override
    public void bindEvents() {
        mProjectEdit.setOnClickListener(v-> { openProjectEdit(v); });
        mTbProjectUserList.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // The left text or button goes back through the host activity; the right text or
                // button opens the role-based menu.
                switch (action) {
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                        activity.onBackPressed();
                        break;
                    case CommonTitleBar.ACTION_RIGHT_BUTTON:
                    case CommonTitleBar.ACTION_RIGHT_TEXT:
                        ProjectUserListFragment.this.showMoreMenu();
                        break;
                }
            }
        });
    }

    @Override
    protected void configureAdapter(ProjectUserListAdapter adapter) {
        adapter.setModifyWhat(ProjectUserListAdapter.ModifyWhat.NONE);
    }

    @Override
    public void buttonCheck() {

    }

    public AppProject getProject() {
        return project;
    }

    @Override
    public void showUsers(List<AppUser> users) {

    }

    @Override
    public void updateRemoveCount() {

    }

    @Override
    public void removeUsers(List<AppUser> removedUsers) {
        // Needs the adapter, which exists only after the first refresh(users).
        adapter.removeUsers(removedUsers);
    }
}
