/*
 * Main screen for the photographer route: a CustomViewPager holding a single PhotographerFragment
 * through DynamicFragmentPagerAdapter, with most lifecycle work left to BaseMainActivity. Two
 * EventBus handlers refresh the fragment's project info. One runs when a MessageEvent carries the
 * current project's id. The other runs on a sticky project-switch event after the base class has
 * handled it. The fragment is created in initFragment and released in onDestroy.
 */
package com.velreren.youxi.business.photographer.main;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.youxi.R;
import com.velreren.youxi.business.photographer.main.fragment.PhotographerFragment;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BaseMainActivity;
import com.velreren.youxi.common.event.MessageEvent;
import com.velreren.youxi.common.event.UrlEvent;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter path under which other screens open this activity.
 */
@Route(path = "/app/Photographer/main")
public class PhotographerMainActivity extends BaseMainActivity<IPhotographerMainView, PhotographerMainPresenter>
    implements IPhotographerMainView {
    @BindView(R.id.vpContent)
    CustomViewPager mVpContent;

    protected PhotographerFragment mFragment;

    private final String TAG = PhotographerMainActivity.class.getSimpleName();

    /**
     * Holds exactly one page, the fragment added in initFragment.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>(1);

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_photographer_main;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initFragment() {
        mVpContent.setOffscreenPageLimit(1);

        mFragment = new PhotographerFragment();
        mFragmentList.add(mFragment);

        // Assigned to the field inherited from the base activity, not to a local, so the base
        // class holds the same adapter.
        mCommonPageAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mVpContent.setAdapter(mCommonPageAdapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment's onDestroy is called directly; the field and the list are then cleared so
        // the activity no longer references it.
        mFragment.onDestroy();
        mFragment = null;
        mFragmentList.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyProjectEvent(MessageEvent event){
        if(event != null && event.data != null){
            // The project id is turned into a string and compared with event.data, ignoring case;
            // e.g. id 42 matches data "42". If the helper returns null, no refresh happens.
            String projectId = CommonUtils.positiveLongToString(mProjectId);
            if (projectId != null && projectId.equalsIgnoreCase(event.data)) {
                updateProjectInfo();
                mFragment.showProjectInfo();
            }
        }
    }

    @Override
    /**
     * 接收到项目切换通知，主动刷新页面
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSwitchCurrentProjectEvent(UrlEvent urlEvent) {
        LogUtils2.debug("switchProject","Photographer SwitchCurrentProjectEvent");
        // Sticky events are also delivered on registration, so a call that isFastDoubleClick
        // judges too close to the previous one is dropped.
        if (isFastDoubleClick()) {
            return;
        }
        super.onSwitchCurrentProjectEvent(urlEvent);
        // mFragment is null after onDestroy, and also if the event arrives before initFragment has
        // run.
        if (mFragment != null) {
            mFragment.showProjectInfo();
        }
    }

    @Override
    protected PhotographerMainPresenter createPresenter() {
        return new PhotographerMainPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void showFullScreenGuide() {

    }

}
