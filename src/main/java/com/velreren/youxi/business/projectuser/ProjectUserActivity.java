/*
 * Hosts the project-member screens as three fragments in one ViewPager and forwards presenter
 * results to all of them. initView reads the project from the intent, builds the list, manager and
 * remove fragments in that fixed order and shows the list page. Each resume reloads the member
 * list through the presenter and re-reads the project by id. The switch methods change page by
 * index, so their indexes depend on the order the fragments were added.
 */
package com.velreren.youxi.business.projectuser;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.projectuser.fragments.ProjectUserCommonFragment;
import com.velreren.youxi.business.projectuser.fragments.ProjectUserListFragment;
import com.velreren.youxi.business.projectuser.fragments.ProjectUserManagerFragment;
import com.velreren.youxi.business.projectuser.fragments.ProjectUserRemoveFragment;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.ui.adapter.FragmentListPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ProjectUserActivity extends BaseActivity<IProjectUserView, ProjectUserPresenter> implements IProjectUserView {

    @BindView(R.id.vpContent)
    CustomViewPager mVpContent;
    /**
     * Pages in fixed order: index 0 is the user list, 1 the manager page and 2 the remove page.
     */
    private List<ProjectUserCommonFragment> mFragmentList = new ArrayList<>(3);
    /**
     * Null when the intent carries no "project" extra, in which case onResume skips its reload.
     */
    private AppProject mProject;

    @Override
    protected ProjectUserPresenter createPresenter() {
        return new ProjectUserPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_session;
    }

    @Override
    public void refresh(AppProject project, ProjectUserPresenter presenter, ProjectUserActivity activity) {

    }

    @Override
    public void refresh(List<AppUser> removedUsers) {

    }

    @Override
    public void updateRemoveCount() {

    }

    /**
     * Passes the current project, the presenter and this activity to every page so each can act on
     * the same data.
     */
    private void refreshFragmentView() {
        for (ProjectUserCommonFragment fragment : mFragmentList) {
            fragment.refresh(mProject, mPresenter, this);
        }
    }

    @Override
    public void buttonCheck() {
        for (ProjectUserCommonFragment fragment : mFragmentList) {
            fragment.buttonCheck();
        }
    }

    @Override
    public void initView() {

        mProject = (AppProject) getIntent().getSerializableExtra("project");

        // A limit of 3 keeps the other pages alive for the current one, so fragments are not
        // destroyed while switching between the three.
        mVpContent.setOffscreenPageLimit(3);

        ProjectUserListFragment listFragment = new ProjectUserListFragment();
        ProjectUserManagerFragment managerFragment = new ProjectUserManagerFragment();
        ProjectUserRemoveFragment projectUserRemoveFragment = new ProjectUserRemoveFragment();

        mFragmentList.add(listFragment);
        mFragmentList.add(managerFragment);
        mFragmentList.add(projectUserRemoveFragment);

        mVpContent.setAdapter(new FragmentListPagerAdapter<>(getSupportFragmentManager(), mFragmentList));

        // Runs before switchList so the fragments already hold the project when the list page is
        // first shown.
        refreshFragmentView();
        switchList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mProject != null) {
            mPresenter.loadProjectUsers(String.valueOf(mProject.getId()));
            // The project is read again by id so the pages get the latest stored copy rather than
            // the intent's snapshot.
            mProject = ProjectServiceImpl.getInstance().findProjectById(mProject.getId());
            refreshFragmentView();
        }
    }

    @Override
    public void removeUsers(List<AppUser> removedUsers) {
        for (ProjectUserCommonFragment fragment : mFragmentList) {
            fragment.removeUsers(removedUsers);
        }
    }

    @Override
    public void showUsers(List<AppUser> users) {
        for (ProjectUserCommonFragment fragment : mFragmentList) {
            // Every page gets the same list, and the button check follows so button state matches
            // the new data.
            fragment.refresh(users);
        }
        buttonCheck();
    }

    public void switchList() {
        // Pending changes are saved through the presenter before showing the list; the other
        // switch methods do not save.
        mPresenter.saveChanges();
        mVpContent.setCurrentItem(0, false);
        // onResume is called directly because setCurrentItem on retained pages does not resume the
        // fragment by itself.
        mFragmentList.get(0).onResume();
    }

    public void switchManager() {
        mVpContent.setCurrentItem(1, false);
        mFragmentList.get(1).onResume();
    }

    public void switchRemove() {
        mVpContent.setCurrentItem(2, false);
        mFragmentList.get(2).onResume();
    }
}
