/*
 * Screen for removing members from the project. Members are loaded through the inherited presenter
 * and shown with the adapter in member mode. Select-all ticks or unticks every row except the
 * edited admins and the creator. The remove label shows how many users are ticked, and tapping it
 * sends those users to the presenter. When the presenter reports removed users, they are dropped
 * from the adapter and the count is worked out again.
 */
package com.velreren.youxi.business.project.participate.ui.fragments;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.project.participate.ParticipatePresenter;
import com.velreren.youxi.business.project.participate.ui.adapter.ParticipateUserListAdapter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.utils.CommonUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 移除项目成员页面
 */
public class ProjectUserRemoveFragment extends ParticipateUserCommonFragment {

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
     * Holds the last select-all choice. It flips on each tap and is not derived from the rows'
     * check flags, so ticking rows by hand leaves it unchanged.
     */
    private boolean allSelected=false;

    @Override
    public void initViews(View rootView) {


    }

    @Override
    public void buttonCheck() {
    }

    /**
     * Dispatches clicks by view id; in bindListeners only the select-all and remove containers are
     * given this listener.
     */
    private void btnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_project_user_edit:
                activity.switchList();
                break;
            case R.id.rl_tv_select_all:
                toggleSelectAll(view);
                break;
            case R.id.rl_tv_remove:
                removeSelectedUsers(view);
                break;
            default:
        }
    }

    private void removeSelectedUsers(View view) {
        List<AppUser> list=getCheckedUsers();
        // Sends the ticked users along with the project id as text; the list can be empty.
        presenter.removeUsersFromProject(""+project.getId(),list);
    }

    private void toggleSelectAll(View view) {
        allSelected =!allSelected;//反选
        // Works on the adapter's own list, so the new check flags land on the same objects the
        // rows draw.
        List<AppUser> adapterUsers=adapter.users;
        for (AppUser u:adapterUsers){
            // The edited admins and the creator are skipped. Example: with creator 7 and admins
            // {3}, a list of 3, 5, 7 and 9 changes only 5 and 9.
            if(presenter.getTempAdminUserIds().contains(u.getUid()) || u.getUid().equals(""+project.getCreateUid())){
                continue;
            }
            u.setCheck(allSelected);
        }
        if (allSelected){
            mSelectAll.setText("取消全选");
        }else {
            mSelectAll.setText("全选");
        }

        // The count is updated before the redraw, so the label and the rows show the same ticks.
        updateRemoveCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateRemoveCount() {
        List<AppUser> list=getCheckedUsers();
        // With three users ticked the label reads 移除（3） in the highlight colour. With none ticked
        // it shows the plain text and colour and is disabled.
        if (list.size()>0){
            mRemove.setText("移除（"+list.size()+"）");
            mRemove.setTextColor(Color.parseColor("#fff21b1b"));
        }else{
            mRemove.setText("移除");
            mRemove.setTextColor(Color.parseColor("#ff19191f"));
            mRemove.setEnabled(false);
        }
    }

    private List<AppUser> getCheckedUsers() {
        // Scans the adapter list in display order and returns a new list, so the caller may keep
        // it while the adapter changes.
        List<AppUser> adapterUsers=adapter.users;
        List<AppUser> list=new ArrayList<>();
        for (AppUser u:adapterUsers){
            if (u.isCheck()){
                list.add(u);
            }
        }
        return list;
    }

    @Override
    public void bindListeners() {
        mRlSelectAll.setOnClickListener(view -> btnClick(view));
        mRlRemove.setOnClickListener(view -> btnClick(view));
        mTbProjectUserRemove.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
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
        // The loaded members arrive through showUsers, which hands them to the base refresh.
        mPresenter.fetchProjectUsers(CommonUtils.positiveLongToString(project.getId()),
                null, getLoadingView);
    }

    @Override
    protected void applyModifyMode(ParticipateUserListAdapter adapter) {
        adapter.setModifyWhat(ParticipateUserListAdapter.ModifyWhat.MEMBER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_user_remove;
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
        // Removes the users from the adapter before recounting, so the label no longer counts
        // them.
        adapter.removeUsers(removedUsers);
        updateRemoveCount();
    }

    @Override
    public void showUsers(List<AppUser> users) {
        refresh(users);
    }
}
