/*
 * A main activity whose ViewPager holds one PhotographerFragment, which receives this page's usage
 * tips. initFragment builds the fragment and pager adapter. initData hands the fragment its tips
 * text. Two EventBus handlers keep the fragment in step with the project, calling showProjectInfo
 * after a matching modify event or a project switch. onDestroy destroys the fragment and drops it
 * along with the list.
 */
package com.velreren.youxi.business.post.production;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.youxi.R;
import com.velreren.youxi.business.photographer.main.fragment.PhotographerFragment;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BaseMainActivity;
import com.velreren.youxi.common.event.MessageEvent;
import com.velreren.youxi.common.event.UrlEvent;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageViewPingBack(rpage = "postProductionMain")
@StayingTimePingBack(rpage = "postProductionMain")
@Route(path = "/app/Post/main")
public class PostProductionMainActivity extends BaseMainActivity<IPostProductionMainView, PostProductionMainPresenter>
  implements IPostProductionMainView{
  
  @BindView(R.id.vpContent)
  CustomViewPager mVpContent;
  
  private final String TAG = PostProductionMainActivity.class.getSimpleName();
  
  /**
   * Holds the single fragment added in initFragment. It is the list given to the pager adapter and
   * is cleared in onDestroy.
   */
  private List<BaseFragment> mFragmentList = new ArrayList<>(1);
  protected PhotographerFragment mFragment;
  
  @Override
  public void init() {
    super.init();
  }
  
  @Override
  public void initData() {
    super.initData();
    // The tips go through AppUtils2.postDelayed with a 100 ms delay rather than a direct call. The
    // lambda reads mFragment when it runs, so it depends on initFragment having set it.
    AppUtils2.postDelayed(() -> mFragment.setUsageTips(ResourceUtils.getStringValue(this, R.string.post_production_use_tips)), 100);
  }
  
  @Override
  public void initFragment() {
    mVpContent.setOffscreenPageLimit(1);
    mFragment = new PhotographerFragment();
    mFragmentList.add(mFragment);
    
    DynamicFragmentPagerAdapter adapter =
      new DynamicFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
    // Besides going to the pager, the adapter is kept in the inherited mCommonPageAdapter field.
    mCommonPageAdapter = adapter;
    mVpContent.setAdapter(adapter);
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
    mFragment.onDestroy();
    mFragment = null;
    mFragmentList.clear();
  }
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onModifyProjectEvent(MessageEvent event) {
    if (event == null || event.data == null) {
      return;
    }
    // Handles only an event whose data matches the current project id as text, ignoring case. For
    // example, mProjectId 15 matches data "15". When CommonUtils.positiveLongToString returns
    // null, every event is dropped.
    String curId = CommonUtils.positiveLongToString(mProjectId);
    if (curId == null || !curId.equalsIgnoreCase(event.data)) {
      return;
    }
    updateProjectInfo();
    // 摄影师主页
    mFragment.showProjectInfo();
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
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onSwitchCurrentProjectEvent(UrlEvent event) {
    LogUtils2.log("switchProject", "Photographer SwitchCurrentProjectEvent");
    // As a sticky subscriber this also receives the last posted UrlEvent when it registers. A call
    // that isFastDoubleClick flags skips both the base handling and the fragment refresh.
    if (isFastDoubleClick()) {
      return;
    }
    super.onSwitchCurrentProjectEvent(event);
    if(mFragment != null) {
      mFragment.showProjectInfo();
    }
  }
  
  @Override
  protected PostProductionMainPresenter createPresenter() {
    return new PostProductionMainPresenter(this);
  }
  
  @Override
  public void showFullScreenGuide() {
  
  }
  
  @Override
  protected int provideContentViewId() {
    return R.layout.activity_photographer_main;
  }
}
