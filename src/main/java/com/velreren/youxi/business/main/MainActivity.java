package com.velreren.youxi.business.main;

import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.base.route.RouteConstants;
import com.velreren.youxi.R;
import com.velreren.youxi.business.main.log.LogFragment;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BaseMainActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.RouterNavigator;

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

    /**
     * A signed-out user goes to the SMS sign-in screen (with its consent popup); the launcher
     * takes a signed-in one on to the current project's main page.
     */
    @Override
    public void initData() {
        if (!LoginManager.isLogin()) {
            LoginManager.jumpLoginUserWithoutLogin();
            finish();
            return;
        }
        String route = ProjectRouter.getInstance().getCurrentProjectRoute();
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && !RouteConstants.AppRoutes.MAIN.equals(route)) {
            RouterNavigator.navigateTo(route);
            finish();
            return;
        }
        super.initData();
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
