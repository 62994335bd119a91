package com.velreren.youxi.business.plan.main;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.base.route.RouteConstants;
import com.velreren.youxi.R;
import com.velreren.youxi.business.plan.main.plan.PlanFragment;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BaseMainActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import java.util.ArrayList;
import java.util.List;

/**
 * The plan's main screen, where ProjectRouter sends a project of job 50 ("/app/Plan/main"). Like
 * the photographer's main screen, it hosts one page: the plan tab, PlanFragment.
 */
@Route(path = RouteConstants.AppRoutes.PLAN_MAIN)
public class PlanMainActivity extends BaseMainActivity {
    private List<BaseFragment> mFragmentList = new ArrayList<>(1);

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_photographer_main;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initFragment() {
        CustomViewPager mVpContent = findViewById(R.id.vpContent);
        mVpContent.setOffscreenPageLimit(1);
        mFragmentList.add(new PlanFragment());
        mCommonPageAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mVpContent.setAdapter(mCommonPageAdapter);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void showFullScreenGuide() {
    }
}
