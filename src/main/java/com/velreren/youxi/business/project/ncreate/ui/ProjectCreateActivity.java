/*
 * Runs a project-creation wizard as pages of a pager. initView reads the "isFromProjectEnter"
 * intent extra, builds two or three step fragments and hands them to the pager adapter. The
 * fragments move between steps by calling the jumpTo methods. They also read each other's state
 * through this activity: the second step takes the project name from the first step's EditText,
 * and callers can read the chosen profession group from the second step. No presenter is attached
 * here.
 */
package com.velreren.youxi.business.project.ncreate.ui;

import android.widget.EditText;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.project.ncreate.ui.fragments.ProjectCreateFirstFragment;
import com.velreren.youxi.business.project.ncreate.ui.fragments.ProjectCreateSecondFragment;
import com.velreren.youxi.business.project.ncreate.ui.fragments.ProjectCreateThirdFragment;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.mixui.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectCreateActivity extends BaseActivity{

    @BindView(R.id.vpContent)
    CustomViewPager mVpContent;

    private DynamicFragmentPagerAdapter mCommonPageAdapter;
    /**
     * List order is page order, so indexes 0, 1 and 2 given to setCurrentItem mean the first,
     * second and third steps.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>(3);

    ProjectCreateFirstFragment mCreateFirstFragment;
    ProjectCreateSecondFragment mCreateSecondFragment;
    ProjectCreateThirdFragment mCreateThirdFragment;    //从项目入口进入才有

    private boolean mIsFromProjectEnter = false;
    boolean mHadRealName = false;

    /**
     * Valid only after initFragment has run. Before that, mCreateFirstFragment is null, and the
     * EditText it returns is bound only once that fragment's view exists.
     */
    public EditText getEditText(){
        return mCreateFirstFragment.getProjectNameEditText();
    }

    public boolean getHadRealName() {
        return mHadRealName;
    }

    public ProfessionGroupDTO getProfessionGroupDTO(){
        return mCreateSecondFragment.getSelectedGroup();
    }


    public void initFragment(boolean isFromProjectEnter){
        // There are at most three pages, so a limit of 3 asks the pager to keep them all. This
        // keeps the typed name and the chosen group while the user moves between steps.
        mVpContent.setOffscreenPageLimit(3);
        mCreateFirstFragment = new ProjectCreateFirstFragment();
        mFragmentList.add(mCreateFirstFragment);
        mCreateSecondFragment = new ProjectCreateSecondFragment();
        mCreateSecondFragment.setFromProjectEnter(isFromProjectEnter);
        mFragmentList.add(mCreateSecondFragment);

        // The third page depends on the field, not the parameter. It relies on initView having
        // stored the extra first; on that path both hold the same value.
        if(mIsFromProjectEnter){
            mCreateThirdFragment=new ProjectCreateThirdFragment();
            mCreateThirdFragment.setFromProjectEnter(isFromProjectEnter);
            mFragmentList.add(mCreateThirdFragment);
        }
        // The adapter gets the same list, so pages must be added before this point to be shown.
        mCommonPageAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);

        mVpContent.setAdapter(mCommonPageAdapter);
    }

    @Override
    public void initView() {
        mIsFromProjectEnter = getIntent().getBooleanExtra("isFromProjectEnter",false);
        initFragment(mIsFromProjectEnter);
    }


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_new_create_activity;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public void jumpToFirst(){
        mVpContent.setCurrentItem(0,false);
    }

    public void jumpToSecond(){
        mVpContent.setCurrentItem(1,false);
    }

    //从项目入口进入，这个行业选择条目变为3个条目
    public void jumpToThird(){
        // A two-page wizard has no index 2, so the call is ignored instead of moving to a page
        // that doesn't exist.
        if(CollectionUtils.isCollectionNotEmpty(mFragmentList) && mFragmentList.size()>2){
            mVpContent.setCurrentItem(2,false);
        }
    }
}
