/*
 * Shared base for the three project-member screens. It holds the project, presenter and host
 * activity passed to refresh, fills the header with the project name and logo, and owns one
 * ProjectUserListAdapter for the member list. Callers must call refresh(project, presenter,
 * activity) before refresh(users), because the adapter is built from those fields. Subclasses pick
 * the adapter's editing mode in configureAdapter and add their own title bar handling.
 */
package com.velreren.youxi.business.projectuser.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.projectuser.IProjectUserView;
import com.velreren.youxi.business.projectuser.ProjectUserActivity;
import com.velreren.youxi.business.projectuser.ProjectUserListAdapter;
import com.velreren.youxi.business.projectuser.ProjectUserPresenter;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.ImageLoaderUtils;

import java.util.List;

public abstract class ProjectUserCommonFragment extends BaseFragment<IProjectUserView, ProjectUserPresenter> implements IProjectUserView {

    protected ProjectUserPresenter presenter;
    protected AppProject project;
    protected ProjectUserActivity activity;
    @BindView(R.id.lv_project_user)
    ListView mUserListView;
    @BindView(R.id.iv_project_img)
    ImageView mProjectImg;
    @BindView(R.id.tv_project_name)
    TextView mProjectName;

    protected List<AppUser> users;

    protected ProjectUserListAdapter adapter;

    /**
     * True when the logged-in user id equals the project's creator uid as text, so creator uid 42
     * matches user id "42". The project must already be set.
     */
    protected boolean isCreator(){
        return LoginManager.getUserId().equals("" + project.getCreateUid());
    }

    // Sets which kind of modification the newly created adapter offers
    abstract protected void configureAdapter(ProjectUserListAdapter adapter);

    /**
     * Shows the screen's manager button; the plain list has none, so it does nothing here.
     */
    public void showManagerButton(View emptyView) {
    }

    protected void refreshHeader() {
        // View fields are null until the binder runs and null again after unbind, so the header is
        // filled only while the views exist.
        if(mProjectName != null) {
            mProjectName.setText(project.getName());
            ImageLoaderUtils.displayImageOrFile(project.getLogo(), mProjectImg);
        }
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void onRefresh() {
        // The adapter is created once, on the first user list, and configured before it is
        // attached. Later lists go to setUsers on the same adapter.
        if(adapter == null) {
            adapter = new ProjectUserListAdapter(project, this, presenter, users, getActivity());
            configureAdapter(adapter);
            if(mUserListView != null)
                mUserListView.setAdapter(adapter);
        } else {
            adapter.setUsers(users);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null) {
            // A recreated view brings a new ListView with no adapter, so the existing adapter is
            // attached again before it redraws.
            if(mUserListView != null && mUserListView.getAdapter() != adapter)
                mUserListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh(AppProject project, ProjectUserPresenter presenter, ProjectUserActivity activity) {
        this.project = project;
        this.presenter = presenter;
        this.activity = activity;
        // Only the header is redrawn here; the member list waits for refresh(users).
        this.refreshHeader();
    }

    @Override
    public void refresh(List<AppUser> users) {
        // Header and adapter are updated in this order so the header reflects the current project
        // before the list is rebuilt.
        this.users = users;
        refreshHeader();
        onRefresh();
    }

}
