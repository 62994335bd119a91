/*
 * Screen for removing members from a project. The adapter runs in MEMBER mode with a check mark
 * per user, a select-all toggle marks every removable member, and the remove row sends the checked
 * users to the presenter. The count on the remove label is rebuilt from the adapter's user list
 * after every toggle and after the adapter drops removed users.
 */
package com.velreren.youxi.business.projectuser.fragments;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.projectuser.ProjectUserListAdapter;
import com.velreren.youxi.business.projectuser.ProjectUserPresenter;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ProjectUserRemoveFragment extends ProjectUserCommonFragment {
    @BindView(R.id.tb_project_user_remove)
    CommonTitleBar mTbProjectUserRemove;
    @BindView(R.id.tv_select_all)
    TextView mSelectAll;
    @BindView(R.id.rl_tv_select_all)
    RelativeLayout mRlSelectAll;
    @BindView(R.id.tv_remove)
    TextView mRemove;
    @BindView(R.id.rl_tv_remove)
    RelativeLayout mRlRemove;

    /**
     * Current state of the select-all toggle. Each tap flips it and applies the new value to all
     * removable members.
     */
    private boolean selectAllChecked = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_user_remove;
    }

    private void btnClick(View v) {
        // Dispatches by view id; both bottom rows route through here.
        switch(v.getId()) {
            case R.id.tv_project_user_edit:
                activity.switchList();
                break;
            case R.id.rl_tv_remove:
                removeSelectedUsers(v);
                break;
            case R.id.rl_tv_select_all:
                toggleSelectAll(v);
                break;
        }
    }

    private void removeSelectedUsers(View v) {
        List<AppUser> selectedUser = getCheckedUsers();
        // The project id goes as a string, together with every user checked in the adapter.
        presenter.removeUsersFromProject("" + project.getId(), selectedUser);
    }

    private void toggleSelectAll(View v) {
        selectAllChecked = !selectAllChecked;
        // Managers and the project creator are never selected
        for (AppUser u : adapter.users) {
            // Uids are checked against getManagers() and against the creator uid as text, and
            // matching users keep whatever check they had. For example, six members with one
            // creator and one manager give four checked users and a remove label of 移除（4）.
            if (!presenter.getManagers().contains(u.getUid()) && !u.getUid().equals("" + project.getCreateUid()))
                u.setCheck(selectAllChecked);
        }
        // The label reads "deselect all" while the toggle is on and "select all" while it is off.
        if (selectAllChecked) {
            mSelectAll.setText("取消全选");
        } else {
            mSelectAll.setText("全选");
        }
        updateRemoveCount();
        adapter.notifyDataSetChanged();
    }

    private List<AppUser> getCheckedUsers() {
        // Collects the users whose check flag is set, in adapter order. The adapter must exist,
        // which is true after the first refresh(users).
        List<AppUser> selectedUser = new ArrayList<>();
        List<AppUser> users = adapter.users;
        for(AppUser user: users) {
            if(user.isCheck())
                selectedUser.add(user);
        }
        return selectedUser;
    }

    @Override
    protected ProjectUserPresenter createPresenter() {
        // Unlike the other two screens, this one builds its own presenter from the current
        // activity, which must be a BaseActivity for the cast to succeed.
        return new ProjectUserPresenter((BaseActivity) AppManager.getInstance().getCurrentActivity());
    }

    @Override
    public void bindEvents() {
        mRlSelectAll.setOnClickListener(v -> {this.btnClick(v);});
        mRlRemove.setOnClickListener(v -> {this.btnClick(v);});
        mTbProjectUserRemove.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                        activity.onBackPressed();
                        break;
                    case CommonTitleBar.ACTION_RIGHT_BUTTON:
                    case CommonTitleBar.ACTION_RIGHT_TEXT:
                        ProjectUserRemoveFragment.this.activity.switchList();
                        break;
                }
            }
        });
    }

    @Override
    protected void configureAdapter(ProjectUserListAdapter adapter) {
        adapter.setModifyWhat(ProjectUserListAdapter.ModifyWhat.MEMBER);
    }

    @Override
    public void showManagerButton(View emptyView) {

    }

    @Override
    public void buttonCheck() {

    }

    @Override
    public void showUsers(List<AppUser> users) {

    }

    public AppProject getProject() {
        return project;
    }

    @Override
    public void removeUsers(List<AppUser> removedUsers) {
        adapter.removeUsers(removedUsers);
        // Removed users no longer count, so the label is recalculated right after the adapter
        // drops them.
        updateRemoveCount();
    }

    @Override
    public void updateRemoveCount() {
        List<AppUser> users = getCheckedUsers();
        // For example, two checked users give the label 移除（2） in the highlight colour with the
        // text enabled. No checked users give plain 移除 in the other colour with the text disabled.
        if (users.size() > 0) {
            mRemove.setText("移除（" + users.size() + "）");
            mRemove.setTextColor(Color.parseColor("#fff21b1b"));
            mRemove.setEnabled(true);
        } else {
            mRemove.setText("移除");
            mRemove.setTextColor(Color.parseColor("#ff19191f"));
            mRemove.setEnabled(false);
        }
    }
}
