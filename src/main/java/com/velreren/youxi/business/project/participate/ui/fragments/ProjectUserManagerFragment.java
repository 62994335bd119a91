/*
 * Screen for choosing the project's admins from the member list. initData and reloadData fetch the
 * members through the inherited presenter, showUsers passes them to the base refresh, and the
 * adapter runs in manager mode. The confirm button reflects whether the presenter's edited admin
 * ids differ from the saved ones. Confirming sends the edited set; on success it stores the set
 * locally, switches the host back to the list and posts a project-key event, which makes each
 * registered member fragment reload.
 */
package com.velreren.youxi.business.project.participate.ui.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.activity.ExportByKeywordActivity;
import com.velreren.youxi.business.project.participate.ParticipatePresenter;
import com.velreren.youxi.business.project.participate.ui.adapter.ParticipateUserListAdapter;
import com.velreren.youxi.business.projectuser.service.ProjectRoleServiceImpl;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.holder.ProjectKeyHolder;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置项目管理员页面
 */
public class ProjectUserManagerFragment extends ParticipateUserCommonFragment {

    @BindView(R.id.tb_project_user_manager)
    CommonTitleBar mTbProjectUserManager;
    @BindView(R.id.rl_set_manager)
    Button rlSetManager;

    /**
     * 每次用户操作之后都去判断状态进行按钮的点击，亮或者灭
     */
    @Override
    public void buttonCheck() {
        try {
            // A non-empty list goes in when the admins differ and null goes in when they match,
            // and inputValueCheck sets the button state from that input. Any exception is passed
            // to the shared handler rather than thrown.
            if (hasManagerChanged()) {
                ExportByKeywordActivity.inputValueCheck(Arrays.asList(""), rlSetManager);
            } else {
                ExportByKeywordActivity.inputValueCheck(null, rlSetManager);
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    public void initViews(View rootView) {
        // The button is shown whenever the views are built; buttonCheck sets its state later.
        rlSetManager.setVisibility(View.VISIBLE);
    }

    private boolean hasManagerChanged() {
        // Compares the saved admin ids with the edited ones that the presenter holds. Equal
        // collections mean there is nothing to save.
        return !presenter.getAdminUserIds().equals(presenter.getTempAdminUserIds());

    }

    private void onSetManagerClick(View view) {
        // The project id is sent as text. Nothing is saved or posted unless the callback runs.
        presenter.setManagers(String.valueOf(project.getId()), presenter.getTempAdminUserIds(), () -> {
            saveManagerAndNotify();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the button on every resume so it matches the current edited admin set.
        buttonCheck();
    }

    private void saveManagerAndNotify() {
        ProjectRoleServiceImpl.getInstance().saveManager(String.valueOf(project.getId()), presenter.getTempAdminUserIds());
        activity.switchList();
        // The event carries the project id as text, but the base class handler reloads whatever
        // project it names.
        ProjectKeyHolder projectKeyHolder = new ProjectKeyHolder(String.valueOf(project.getId()));
        EventBus.getDefault().post(projectKeyHolder);
    }

    @Override
    public void bindListeners() {
        rlSetManager.setOnClickListener(view -> onSetManagerClick(view));
        mTbProjectUserManager.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // The left title actions go back; the right ones return to the plain member list
                // without sending the edited admins.
                switch (action) {
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                        activity.onBackPressed();
                        break;
                    case CommonTitleBar.ACTION_RIGHT_BUTTON:
                    case CommonTitleBar.ACTION_RIGHT_TEXT:
                        activity.switchList();
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        loadUsers(true);
    }

    private void loadUsers(boolean getLoadingView) {
        // The second argument is null and the flag asks for a loading view; the loaded members
        // come back through showUsers.
        mPresenter.fetchProjectUsers(CommonUtils.positiveLongToString(project.getId()),
                null, getLoadingView);
    }

    @Override
    protected void applyModifyMode(ParticipateUserListAdapter adapter) {
        adapter.setModifyWhat(ParticipateUserListAdapter.ModifyWhat.MANAGER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_user_manager;
    }

    @Override
    protected ParticipatePresenter createPresenter() {
        return new ParticipatePresenter((BaseActivity) getActivity());
    }

    public AppProject getProject() {
        return project;
    }

    @Override
    public void reloadData() {
        loadUsers(true);
    }

    @Override
    public void removeUsers(List<AppUser> removedUsers) {
        // The adapter must exist, which means showUsers has run since the view was created.
        adapter.removeUsers(removedUsers);
    }

    @Override
    public void showUsers(List<AppUser> users) {
        refresh(users);
    }

    @Override
    public void updateRemoveCount() {

    }
}
