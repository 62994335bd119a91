/*
 * Base for two-tab project screens, joined projects and created projects, each a fragment in a
 * ViewPager tied to a TabLayout whose tabs use a custom view. initView builds the fragments,
 * adapter and tab views. initListener adds the tab styling and picks the starting tab from
 * mSelectedPos. initData asks the presenter to reload projects. Between EventBus registration in
 * init and unregistration in onDestroy, delete and update events are passed on to every page's
 * fragment.
 */
package com.velreren.youxi.business.project.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.velreren.youxi.R;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.event.ShareEvent;
import com.velreren.youxi.common.pingback.PingBackEnum;
import com.velreren.youxi.common.pingback.PingBackFactory;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.click.PingBackHandler;
import com.velreren.youxi.common.ui.adapter.FragmentListPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.holder.ProjectIdHolder;
import com.velreren.youxi.presenter.ProjectManagerPresenter;
import com.velreren.youxi.ui.fragment.project.BaseProjectFragment;
import com.velreren.youxi.ui.fragment.project.BaseProjectSwitchFragment;
import com.velreren.youxi.ui.view.IProjectManagerAtView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseProjectActivity extends BaseActivity<IProjectManagerAtView, ProjectManagerPresenter> {
  @BindView(R.id.project_tab)
  TabLayout tabLayout;
  @BindView(R.id.projectContent)
  CustomViewPager projectVpContent;
  
  /**
   * Index 0 is the joined-projects fragment and index 1 the created-projects fragment, matching
   * the tab order.
   */
  public List<BaseProjectFragment> mFragmentList = new ArrayList<>(2);
  FragmentListPagerAdapter<BaseProjectFragment> pagerAdapter;
  /**
   * Read only in initListener, so setSelectPos must run before that for it to matter. The default
   * 0 takes the non-1 branch.
   */
  public int mSelectedPos;
  /**
   * False until the first pingBackAreaShow call, which only sets it, so that first call sends
   * nothing.
   */
  private boolean needPingBackAreaShow = false;
  
  public BaseProjectActivity() {
    getClass().getSimpleName();
  }
  
  @Override
  public void init() {
    super.init();
    EventBus.getDefault().register(this);
  }
  
  @Override
  public void initData() {
    mPresenter.reloadProjects();
  }
  
  @Override
  public void initListener() {
    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      private TextView getTabTextView(TabLayout.Tab tab) {
        LinearLayout ll_tab = (LinearLayout) tabLayout.getChildAt(0);
        LinearLayout ll_tab_item = (LinearLayout) ll_tab.getChildAt(tab.getPosition());
        return (TextView) ll_tab_item.getChildAt(1);
      }
      
      @Override
      @SuppressLint("ResourceAsColor")
      public void onTabSelected(TabLayout.Tab tab) {
        // getChildAt(0) is the TabLayout's inner strip, with one child per tab. Each child is
        // searched for tab_item_text and tab_item_indicator, so every tab must carry the view from
        // createTabView.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
          View childView = linearLayout.getChildAt(i);
          // A null child ends the method, leaving the remaining tabs with their old style.
          if (childView == null) {
            return;
          }
          TextView tv_tab_title = childView.findViewById(R.id.tab_item_text);
          View tv_indicator = childView.findViewById(R.id.tab_item_indicator);
          // Every tab is restyled, not just the two reported ones, so onTabUnselected can stay
          // empty. For example, selecting tab 1 makes tab 1 bold black with a visible indicator
          // and tab 0 normal gray with an invisible one.
          if (i == tab.getPosition()) {
            tv_tab_title.setTextColor(getResources().getColor(R.color.font_black));
            tv_indicator.setVisibility(View.VISIBLE);
            tv_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
          } else {
            tv_tab_title.setTextColor(getResources().getColor(R.color.light_gray_1));
            tv_indicator.setVisibility(View.INVISIBLE);
            tv_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
          }
        }
      }
      
      @Override
      @SuppressLint("ResourceAsColor")
      public void onTabUnselected(TabLayout.Tab tab) {
      }
      
      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
    
    // Both tabs get the same call, the other one first, so onTabSelected styles the last one even
    // when it is already selected. Value 1 (the exit row, the switch screen's default) ends on
    // tab 0, joined; any other value (2 from the delete row) ends on tab 1, created.
    if (mSelectedPos == 1) {
      tabLayout.getTabAt(1).select();
      tabLayout.getTabAt(0).select();
    } else {
      tabLayout.getTabAt(0).select();
      tabLayout.getTabAt(1).select();
    }
    
  }
  
  @Override
  public void initView() {
    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    List<String> mTitleList = Arrays.asList(getResources().getString(R.string.my_joined_project),
      getResources().getString(R.string.my_created_project));
    mFragmentList.add(new BaseProjectSwitchFragment.ProjectSwitchJoinedFragment());
    mFragmentList.add(new BaseProjectSwitchFragment.ProjectSwitchCreatedFragment());
    pagerAdapter = new FragmentListPagerAdapter<BaseProjectFragment>(getSupportFragmentManager(), mFragmentList);
    projectVpContent.setAdapter(pagerAdapter);
    // setupWithViewPager creates the tabs from the adapter, so the custom views are attached after
    // it. mTitleList must stay in the same order as mFragmentList.
    tabLayout.setupWithViewPager(projectVpContent);
    
    //可以给tab设置自定义的view，方便设置一些点击动画
    for (int i = 0; i < pagerAdapter.getCount(); i++) {
      //创建自定义的view
      View tabView = createTabView(mTitleList.get(i));
      //加载自定义view和文字
      tabLayout.getTabAt(i).setCustomView(tabView);
    }
  }
  
  private View createTabView(String tabName) {
    View tabView = LayoutInflater.from(this).inflate(R.layout.tab_item_layout, null);
    TextView textView = (TextView) tabView.findViewById(R.id.tab_item_text);
    textView.setText(tabName);
    return tabView;
  }
  
  /**
   * Passes the project id to removeProjectRow on every page. A null event is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDeleteProjectListEvent(ProjectIdHolder event) {
    if (event == null) {
      return;
    }
    for (int i = 0; i < pagerAdapter.getCount(); i++) {
      ((BaseProjectFragment) pagerAdapter.getItem(i)).removeProjectRow(event.value);
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
  
  @Override
  protected ProjectManagerPresenter createPresenter() {
    return new ProjectManagerPresenter(this);
  }
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateProjectListEvent(ShareEvent event) {
    int pos = projectVpContent.getCurrentItem();
    String name = this.getClass().getSimpleName() + " " + pos;
    // Every page reloads, not only the visible one. Each fragment's owner flag, list adapter and
    // list view are passed to the static BaseProjectFragment.reloadProjects.
    for (int i = 0; i < pagerAdapter.getCount(); i++) {
      BaseProjectFragment mItem = (BaseProjectFragment) pagerAdapter.getItem(i);
      BaseProjectFragment.reloadProjects(mItem.isOwner(), mItem.getListAdapter(), mItem.getListView());
    }
  }
  
  /**
   * Only affects the screen if called before initListener; later calls change nothing shown.
   */
  public void setSelectPos(int pos) {
    mSelectedPos = pos;
  }
  
  /**
   * Sends a BLOCKVIEW pingback for the tab at pos: 0 gives block involved_list, and any other
   * value gives created_list. rpage comes from a PageViewPingBack annotation on the runtime class,
   * which this class itself lacks; with none, nothing is sent. Exceptions go to
   * UiUtils.handleException instead of propagating.
   */
  private void pingBackAreaShow(int pos) {
    if (!needPingBackAreaShow) {
      needPingBackAreaShow = true;
      return;
    }
    try {
      String block = pos == 0 ? "involved_list" : "created_list";
      PageViewPingBack annotation = this.getClass().getAnnotation(PageViewPingBack.class);
      if (annotation == null) {
        return;
      }
      String rpage = annotation.rpage();
      JSONObject params = new JSONObject();
      params.put("ce", getEventId());
      params.put("block", block);
      params.put("rpage", rpage);
      params.put("hu", "");
      params.put("position", pos);
      PingBackHandler pingback = PingBackFactory.create(PingBackEnum.BLOCKVIEW);
      pingback.fillData(params);
      pingback.prepare();
    } catch (Exception e) {
      UiUtils.handleException(e);
    }
  }
}
