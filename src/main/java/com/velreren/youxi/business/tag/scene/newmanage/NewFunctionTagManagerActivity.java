/*
 * Hosts a two-page pager for function tags: the manage page at position 0 and the edit page at
 * position 1. Both pages receive the tag list read from the launching intent's "functionTag"
 * extra. initFragment builds them in that order, and the fragments' title bars call switchEdit and
 * switchManage to flip between pages. The extra has to be read into mManageTags before
 * initFragment runs, or the fragments get the empty default list.
 */
package com.velreren.youxi.business.tag.scene.newmanage;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.tag.scene.newmanage.fragment.TagFuctionEditFragment;
import com.velreren.youxi.business.tag.scene.newmanage.fragment.TagFuctionManageFragment;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class NewFunctionTagManagerActivity extends BaseActivity {
    private final String TAG = NewFunctionTagManagerActivity.class.getSimpleName();

    @BindView(R.id.vpContent)
    CustomViewPager mVpContent;

    DynamicFragmentPagerAdapter mCommonPageAdapter;
    private List<BaseFragment> mFragmentList = new ArrayList<>(2);
    protected TagFuctionManageFragment mFragment;
    protected TagFuctionEditFragment mEditFragment;
    /**
     * The manage fragment keeps this same list object through setManageTags, so the blank entry it
     * appends in its initData also shows up here.
     */
    protected ArrayList<String> mManageTags = new ArrayList<>();
    @Override
    public void init() {
        // The extra must be an ArrayList of strings or the cast throws; the initial empty list is
        // replaced by it.
        mManageTags = (ArrayList<String>) getIntent().getSerializableExtra("functionTag");
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_tag_manager_person_new;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        initFragment();
    }

    @Override
    public void initListener() {

    }

    public void initFragment() {
        // Keeps both pages' fragments alive, so switching pages does not rebuild either one.
        mVpContent.setOffscreenPageLimit(2);
        mFragment = new TagFuctionManageFragment();
        mFragment.setManageTags(mManageTags);
        mFragmentList.add(mFragment);
        mEditFragment = new TagFuctionEditFragment();
        mEditFragment.setAllTags(mManageTags);
        mFragmentList.add(mEditFragment);
        // The order of the adds fixes the positions used below: index 0 is the manage fragment and
        // index 1 is the edit fragment.
        mCommonPageAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mVpContent.setAdapter(mCommonPageAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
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

    public void switchEdit() {
        // Passing false jumps straight to the page with no scroll animation; the same holds in
        // switchManage.
        mVpContent.setCurrentItem(1, false);
    }
    public void switchManage() {
        mVpContent.setCurrentItem(0, false);
    }


}
