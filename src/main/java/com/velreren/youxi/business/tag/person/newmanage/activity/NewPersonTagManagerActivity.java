/*
 * Hosts the person-tag screen as a two-page pager, with the manage grid on page 0 and the edit
 * grid on page 1. init reads the "functionTag" string list from the launching intent. initView
 * builds both fragments and hands each of them that same list object, so in-place changes one
 * fragment makes to it are seen by the other. The fragments call switchEdit and switchManage from
 * their title bars to flip between the pages.
 */
package com.velreren.youxi.business.tag.person.newmanage.activity;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.youxi.R;
import com.velreren.youxi.business.tag.person.newmanage.fragment.TagPersonEditFragment;
import com.velreren.youxi.business.tag.person.newmanage.fragment.TagPersonManageFragment;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/Person/tag/manager")
public class NewPersonTagManagerActivity extends BaseActivity {

    private final String TAG = NewPersonTagManagerActivity.class.getSimpleName();

    @BindView(R.id.vpContent)
    CustomViewPager mVpContent;

    /**
     * Holds the two pages in order; each entry's index is the page number used by switchEdit and
     * switchManage.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>(2);

    DynamicFragmentPagerAdapter mCommonPageAdapter;

    protected TagPersonManageFragment mFragment;
    protected TagPersonEditFragment mEditFragment;

    protected ArrayList<String> mManageTags = new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_tag_manager_person_new;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The screen itself has no presenter; each fragment creates its own.
        return null;
    }

    @Override
    public void init() {
        // The cast expects the extra to be an ArrayList of strings, which is how the manage
        // fragment's openPage stores it with putStringArrayListExtra.
        mManageTags = (ArrayList<String>) getIntent().getSerializableExtra("functionTag");
    }

    @Override
    public void initView() {
        initFragment();
    }

    public void initFragment() {
        // A limit of 2 keeps both pages alive while the other one is showing.
        mVpContent.setOffscreenPageLimit(2);

        mFragment = new TagPersonManageFragment();
        // Both fragments receive the same list reference here.
        mFragment.setManageTags(mManageTags);
        mFragmentList.add(mFragment);
        mEditFragment = new TagPersonEditFragment();
        mEditFragment.setAllTags(mManageTags);
        mFragmentList.add(mEditFragment);
        mCommonPageAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mVpContent.setAdapter(mCommonPageAdapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragment.onDestroy();
        mFragment = null;
        mEditFragment.onDestroy();
        mEditFragment = null;
        mFragmentList.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void switchEdit() {
        // Jumps straight to the edit page without a scroll animation.
        mVpContent.setCurrentItem(1, false);
    }

    public void switchManage() {
        // Jumps straight back to the manage page, also without animation.
        mVpContent.setCurrentItem(0, false);
    }
}
