/*
 * Screen for choosing a project's managers. The adapter runs in MANAGER mode, the presenter tracks
 * the current and pending manager lists, and the set button sends the change. The managers are
 * stored per project in ProjectRoleServiceImpl, and the activity returns to the list screen, only
 * after the presenter's update call reports back through its callback.
 */
package com.velreren.youxi.business.projectuser.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.activity.ExportByKeywordActivity;
import com.velreren.youxi.business.projectuser.ProjectUserListAdapter;
import com.velreren.youxi.business.projectuser.ProjectUserPresenter;
import com.velreren.youxi.business.projectuser.service.ProjectRoleServiceImpl;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.utils.UiUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.Arrays;
import java.util.List;

public class ProjectUserManagerFragment extends ProjectUserCommonFragment {

    @BindView(R.id.tb_project_user_manager)
    CommonTitleBar mTbProjectUserManager;
    @BindView(R.id.rl_set_manager)
    Button rlSetManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_user_manager;
    }

    private void saveManagerAndReturn() {
        // Stores the presenter's manager list under the project id as a string, then leaves this
        // screen.
        ProjectRoleServiceImpl.getInstance().saveManager(String.valueOf(project.getId()), presenter.getManagers());
        activity.switchList();
    }

    private void onSetManagerClick(View v) {
        // Saving and leaving both run inside the callback, so neither happens unless the presenter
        // calls it back after the update.
        presenter.updateManagers(String.valueOf(project.getId()), presenter.getManagers(), ()->{
            ProjectUserManagerFragment.this.saveManagerAndReturn();
        });
    }

    private boolean isManagerChanged() {
        // Counts as changed when the pending list is not equal to the current list by equals.
        return !presenter.getPendingManagers().equals(presenter.getManagers());
    }

    @Override
    public void buttonCheck() {
        try {
            // A change passes a one-element list to inputValueCheck and no change passes null,
            // each together with the set button. Any exception goes to UiUtils.handleException and
            // does not escape.
            if (isManagerChanged()) {
                ExportByKeywordActivity.inputValueCheck(Arrays.asList(""), rlSetManager);
            } else {
                ExportByKeywordActivity.inputValueCheck(null, rlSetManager);
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    protected ProjectUserPresenter createPresenter() {
        return null;
    }

    @Override
    public void bindEvents() {
        rlSetManager.setOnClickListener(v-> {onSetManagerClick(v);});
        mTbProjectUserManager.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                        activity.onBackPressed();
                        break;
                    case CommonTitleBar.ACTION_RIGHT_BUTTON:
                    case CommonTitleBar.ACTION_RIGHT_TEXT:
                        // The right action returns to the list without calling updateManagers, so
                        // pending choices are not sent.
                        ProjectUserManagerFragment.this.activity.switchList();
                        break;
                }
            }
        });
    }

    @Override
    public void showManagerButton(View emptyView) {
        // The emptyView argument is not used; only the set button is made visible.
        rlSetManager.setVisibility(View.VISIBLE);
    }

    @Override
    protected void configureAdapter(ProjectUserListAdapter adapter) {
        adapter.setModifyWhat(ProjectUserListAdapter.ModifyWhat.MANAGER);
    }

    @Override
    public void showUsers(List<AppUser> users) {

    }

    @Override
    public void updateRemoveCount() {

    }

    public AppProject getProject() {
        return project;
    }

    @Override
    public void removeUsers(List<AppUser> removedUsers) {
        adapter.removeUsers(removedUsers);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is checked again after the base class has reattached and redrawn the adapter.
        buttonCheck();
    }
}
