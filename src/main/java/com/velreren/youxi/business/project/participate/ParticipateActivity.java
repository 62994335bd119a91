/*
 * Hosts a three-page pager for project members: page 0 is the member list, page 1 manages admins,
 * and page 2 removes members. The switch methods rely on that page order. init settles which
 * project the screen shows, initData builds the pages, and every onResume pushes the project and
 * presenter into the admin and removal fragments. The IParticipateView callbacks mostly do nothing
 * here; only buttonCheck is forwarded to the admin and removal fragments. The presenter calls
 * switchList after members are removed, so that method is part of the removal flow.
 */
package com.velreren.youxi.business.project.participate;

import android.content.Intent;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.youxi.R;
import com.velreren.youxi.business.project.participate.ui.ParticipatesFragment;
import com.velreren.youxi.business.project.participate.ui.fragments.ProjectUserManagerFragment;
import com.velreren.youxi.business.project.participate.ui.fragments.ProjectUserRemoveFragment;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

@PageViewPingBack(rpage = "ns")
@StayingTimePingBack(rpage = "ns")
@Route(path = "/app/Participate/user")
public class ParticipateActivity extends BaseActivity<IParticipateView, ParticipatePresenter> implements IParticipateView {

	private final String TAG = ParticipateActivity.class.getSimpleName();
	@BindView(R.id.vp_activity_participate)
	CustomViewPager mVpContent;

	ParticipatesFragment mParticipatesFragment;
	AppProject mProject = null;
	private ProjectUserManagerFragment mManagerFragment;
	private ProjectUserRemoveFragment mRemoveFragment;


	/**
	 * The insertion order in initFragment decides the page indices used by switchList,
	 * switchManager and switchRemove.
	 */
	private List<BaseFragment> mFragmentList = new ArrayList<>(3);
	protected DynamicFragmentPagerAdapter mCommonPageAdapter;

	private void initFragment() {
		try {
			// A limit of 3 keeps all three pages alive, so switching pages never recreates a
			// fragment.
			mVpContent.setOffscreenPageLimit(3);
			// 项目人员列表
			mParticipatesFragment = new ParticipatesFragment();
			mParticipatesFragment.setProject(mProject);
			mFragmentList.add(mParticipatesFragment);
			// 委员操作
			mManagerFragment = new ProjectUserManagerFragment();
			mRemoveFragment = new ProjectUserRemoveFragment();
			mFragmentList.add(mManagerFragment);
			mFragmentList.add(mRemoveFragment);

			mCommonPageAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
			mVpContent.setAdapter(mCommonPageAdapter);
		} catch (Exception e) {
			UiUtils.handleException(e);
		}
	}


	/**
	 *  刷新Fragment的View视图
	 */
	private void refreshFragmentView() {
		// Called from onResume, so both fragments receive the latest project and presenter each
		// time the activity returns to the foreground.
		mManagerFragment.refresh(mProject, mPresenter, ParticipateActivity.this);
		mRemoveFragment.refresh(mProject, mPresenter, ParticipateActivity.this);
	}
	//---iview----
	@Override
	public void buttonCheck() {
		// Lets a change to the temporary admin set, made through the presenter's toggle, redraw
		// the selection state on both pages.
		mManagerFragment.buttonCheck();
		mRemoveFragment.buttonCheck();
	}

	@Override
	public void refresh(AppProject project, ParticipatePresenter presenter, ParticipateActivity activity) {

	}

	@Override
	public void refresh(List<AppUser> removedUsers) {

	}

	@Override
	public void reloadData() {

	}

	@Override
	public void removeUsers(List<AppUser> removedUsers) {

	}

	@Override
	public void showUsers(List<AppUser> users) {

	}

	@Override
	public void updateRemoveCount() {

	}

	//---目前是没有继承iview的方法---
	@Override
	protected int provideContentViewId() {
		return R.layout.activity_participate;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void init() {
		// 获取下传递的Intent点
		Intent intent = getIntent();
		if (mProject == null) {
			mProject = (AppProject) intent.getSerializableExtra("project");
		}

		// Whatever the intent supplied, mProject ends up as the service's current project, and
		// that is the value onResume and the fragments use.
		mProject = ProjectServiceImpl.getInstance().getCurrentProject();

	}

	@Override
	public void initView() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		initFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFragmentList.clear();
		mPresenter.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When there is no current project, the fragments are never refreshed.
		if (mProject != null) {
			refreshFragmentView();
		}
	}

	public void switchList() {
		// Discards any admin toggles that were not committed by rolling the temporary set back to
		// the saved admin set before the list is shown.
		mPresenter.resetTempAdminUsers();
		mVpContent.setCurrentItem(0, false);
		// With every page already resumed because of the offscreen limit, setCurrentItem does not
		// re-run onResume, so it is called directly.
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

	@Override
	protected ParticipatePresenter createPresenter() {
		return new ParticipatePresenter(this);
	}

}
