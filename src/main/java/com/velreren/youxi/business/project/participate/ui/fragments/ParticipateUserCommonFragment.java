/*
 * Shared base for the project member list screens: it holds the current project, its member list
 * and a list adapter, and fills a header with the project name and logo. The host hands over state
 * through refresh(project, presenter, activity). refresh(users) then stores the list, redraws the
 * header, and builds the adapter on first use or swaps its data afterwards. initProjectState falls
 * back to the current project when none was given and registers on the default EventBus, and
 * onDestroy unregisters it. A project-key event, or a removed-users event that carries users,
 * calls reloadData, which each subclass implements.
 */
package com.velreren.youxi.business.project.participate.ui.fragments;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.project.participate.IParticipateView;
import com.velreren.youxi.business.project.participate.ParticipateActivity;
import com.velreren.youxi.business.project.participate.ParticipatePresenter;
import com.velreren.youxi.business.project.participate.ui.adapter.ParticipateUserListAdapter;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.holder.ProjectKeyHolder;
import com.velreren.youxi.holder.RemovedUsersHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目成员列表页面的公共基类
 */
public abstract class ParticipateUserCommonFragment extends BaseFragment<IParticipateView, ParticipatePresenter> implements IParticipateView {
    @BindView(R.id.lv_project_user)
    ListView mUserListView;
    @BindView(R.id.iv_project_img)
    ImageView mProjectImg;
    @BindView(R.id.tv_project_name)
    TextView mProjectName;

    /**
     * Presenter handed in by refresh(project, presenter, activity) and given to the adapter. It is
     * a separate field from the inherited mPresenter, which the subclasses use to load members and
     * which onDestroyView releases.
     */
    protected ParticipatePresenter presenter;

    /**
     * Built lazily by onRefresh and set back to null in onDestroyView, so a recreated view gets a
     * new adapter attached to its new ListView.
     */
    protected ParticipateUserListAdapter adapter;
    protected ParticipateActivity activity;


    @Override
    public void initProjectState() {
        if (null == project) {
            project = ProjectServiceImpl.getInstance().getCurrentProject();
        }
        // This register call is paired with the unregister in onDestroy. EventBus throws if the
        // same subscriber registers twice, so this must run only once per fragment lifetime.
        EventBus.getDefault().register(this);
    }

    /**
     * 是否是项目拥有者
     */
    protected boolean isProjectOwner() {
        // The creator id is turned into text so it can be compared with the login user id; for
        // example, creator 42 matches a user id of "42". project must be non-null here.
        return LoginManager.getUserId().equals("" + project.getCreateUid());
    }

    protected void refreshHeader() {
        // The header views are null before the view is bound, so a refresh that arrives earlier
        // only skips the header. project must already be set when the views exist.
        if (null != mProjectName) {
            mProjectName.setText(project.getName());
            ImageLoaderUtils.displayImageOrFile(project.getLogo(), mProjectImg);
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected List<AppUser> users;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the inherited presenter and drops the adapter, so that onRefresh builds a new
        // adapter for the next view.
        mPresenter.release();
        adapter = null;
    }

    /**
     * 触发adapter设置
     */
    public void onRefresh() {
        // On the first call after the view is created, this builds the adapter from the current
        // project, presenter and users, lets the subclass choose its edit mode, then attaches it.
        // Later calls only replace the user list.
        if (null == adapter) {
            adapter = new ParticipateUserListAdapter(project, this, presenter,
                    users, getActivity());
            applyModifyMode(adapter);
            mUserListView.setAdapter(adapter);
        } else {
            adapter.setUsers(users);
        }
    }

    protected AppProject project;

    /**
     * Subclasses choose whether the adapter edits managers or members. This is called once per
     * adapter, before it is attached to the list.
     */
    protected abstract void applyModifyMode(ParticipateUserListAdapter adapter);

    @Override
    public void initData() {
    }

    @Override
    public abstract void reloadData();

    @Override
    public void refresh(AppProject project, ParticipatePresenter presenter, ParticipateActivity activity) {
        // These fields feed the header and the adapter, so this must run before refresh(users)
        // builds the adapter.
        this.project = project;
        this.presenter = presenter;
        this.activity = activity;
        refreshHeader();
    }

    @Override
    public void refresh(List<AppUser> users) {
        this.users = users;
        refreshHeader();
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshProjectUserListEvent(ProjectKeyHolder event) {
        reloadData();
    }

    /**
     * Reloads only when the event carries at least one removed user; a null event or an empty list
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveProjectUsersEvent(RemovedUsersHolder event) {
        if (null != event && CollectionUtils.isCollectionNotEmpty(event.getRemovedUsers())) {
            reloadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list on each resume; this is skipped when no adapter has been built yet.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }
}
