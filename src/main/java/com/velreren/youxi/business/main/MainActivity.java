package com.velreren.youxi.business.main;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.youxi.R;
import com.velreren.youxi.business.main.log.LogFragment;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BaseMainActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher, and the main page of a project whose job has no page of its own ("/app/Main"):
 * the project's work log.
 */
@Route(path = "/app/Main")
public class MainActivity extends BaseMainActivity<Object, BasePresenter<Object>> {
    private final List<BaseFragment> mFragmentList = new ArrayList<>(1);

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected BasePresenter<Object> createPresenter() {
        return null;
    }

    @Override
    public void initFragment() {
        CustomViewPager pager = findViewById(R.id.vpContent);
        mFragmentList.add(new LogFragment());
        mCommonPageAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        pager.setAdapter(mCommonPageAdapter);
    }

    @Override
    public void showFullScreenGuide() {
    }
}
