package com.velreren.youxi.business.main;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.base.route.RouteConstants;
import com.velreren.youxi.R;
import com.velreren.youxi.business.main.log.LogFragment;
import com.velreren.youxi.business.main.notice.IUpdateNoticeNumListener;
import com.velreren.youxi.business.main.notice.NoticeDao;
import com.velreren.youxi.business.main.notice.NoticeFragment;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BaseMainActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.event.TokenEvent;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.privacy.LicenceStore;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.RouterNavigator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher, and the main page of a project whose job has no page of its own ("/app/Main"):
 * the project's work log and its notices, one page each, switched by the two tabs at the bottom;
 * the notices tab shows how many notices are unread.
 */
@Route(path = "/app/Main")
public class MainActivity extends BaseMainActivity<Object, BasePresenter<Object>> implements IUpdateNoticeNumListener {
    private final List<BaseFragment> mFragmentList = new ArrayList<>(2);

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
        boolean launched = Intent.ACTION_MAIN.equals(getIntent().getAction());
        if (launched && LicenceStore.isAgreed(this)) {
            // Terms agreed at an earlier start: what waits on consent runs in this process too.
            EventBus.getDefault().post(new TokenEvent(""));
        }
        String route = ProjectRouter.getInstance().getCurrentProjectRoute();
        if (launched && !RouteConstants.AppRoutes.MAIN.equals(route)) {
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
        NoticeFragment noticeFragment = new NoticeFragment();
        noticeFragment.setUpdateNoticeNumListener(this);
        mFragmentList.add(new LogFragment());
        mFragmentList.add(noticeFragment);
        mCommonPageAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        pager.setAdapter(mCommonPageAdapter);
    }

    @Override
    public void initListener() {
        CustomViewPager pager = findViewById(R.id.vpContent);
        findViewById(R.id.tv_main_log).setOnClickListener(v -> pager.setCurrentItem(0, false));
        findViewById(R.id.tv_main_notice).setOnClickListener(v -> pager.setCurrentItem(1, false));
    }

    @Override
    public void loadNoticeNum() {
        int unread = new NoticeDao().countUnreadByProject(mProjectId);
        ((TextView) findViewById(R.id.tv_main_notice)).setText(unread > 0 ? "公告 " + unread : "公告");
    }

    @Override
    public void showFullScreenGuide() {
    }
}
