/*
 * Wires a LogFragment to its inflated layout. The constructor looks up each view by id, casts it
 * into the fragment's fields, and gives five views debouncing click listeners that all call
 * target.btnClick. It keeps those five views in its own fields so that unbind can later detach
 * their listeners. unbind clears the fragment reference, nulls every bound field and removes the
 * listeners, and it may run only once per binding.
 */
package com.velreren.youxi.business.main.log;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class LogFragment_ViewBinding implements Unbinder {
  private LogFragment target;

  private View rlMainAddView;

  private View ivCalendarView;

  private View ivAddLogView;

  private View ivLogSearchView;

  private View rlTbLeftView;

  /**
   * Must run on the UI thread, with a source view that contains every required id.
   */
  @UiThread
  public LogFragment_ViewBinding(final LogFragment target, View source) {
    this.target = target;

    // ivProjectIcon is optional, so a layout without iv_project_icon leaves it null; the required
    // lookups below throw if their view is missing.
    target.ivProjectIcon = Utils.findOptionalViewAsType(source, R.id.iv_project_icon, "field 'ivProjectIcon'", CircleImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_main_add, "field 'mRlMainAdd' and method 'btnClick'");
    target.mRlMainAdd = Utils.castView(view, R.id.rl_main_add, "field 'mRlMainAdd'", RelativeLayout.class);
    rlMainAddView = view;
    // The debouncing listener drops rapid repeat taps; all five listeners pass the tapped view to
    // the same btnClick, so btnClick must tell the views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_calendar, "field 'mIvCalendar' and method 'btnClick'");
    target.mIvCalendar = Utils.castView(view, R.id.iv_calendar, "field 'mIvCalendar'", ImageView.class);
    ivCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.mTvProjectName = Utils.findRequiredViewAsType(source, R.id.tvProjectName, "field 'mTvProjectName'", TextView.class);
    target.mTvMyDepartment = Utils.findRequiredViewAsType(source, R.id.tvMyDepartment, "field 'mTvMyDepartment'", TextView.class);
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_log, "field 'mTb'", CommonTitleBar.class);
    target.mRlNetworkState = Utils.findRequiredViewAsType(source, R.id.rl_log_list_network_state, "field 'mRlNetworkState'", RelativeLayout.class);
    target.mRvMonth = Utils.findRequiredViewAsType(source, R.id.rv_month, "field 'mRvMonth'", RecyclerView.class);
    target.mRvLog = Utils.findRequiredViewAsType(source, R.id.rv_log, "field 'mRvLog'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_log, "field 'mIvAddSenceButton' and method 'btnClick'");
    target.mIvAddSenceButton = Utils.castView(view, R.id.iv_add_log, "field 'mIvAddSenceButton'", ImageView.class);
    ivAddLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.mIvAddMenu = Utils.findRequiredViewAsType(source, R.id.iv_main_add_menu, "field 'mIvAddMenu'", ImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_refresh_log, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ivlogSearch, "field 'mIvLogSearch' and method 'btnClick'");
    target.mIvLogSearch = Utils.castView(view, R.id.ivlogSearch, "field 'mIvLogSearch'", ImageView.class);
    ivLogSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.mRlNoProjectTips = Utils.findRequiredViewAsType(source, R.id.rl_no_project_tips, "field 'mRlNoProjectTips'", RelativeLayout.class);
    target.mRlPullPrompt = Utils.findRequiredViewAsType(source, R.id.rl_pull_prompt, "field 'mRlPullPrompt'", RelativeLayout.class);
    // rl_tb_left has no fragment field; it is looked up only to attach its click listener.
    view = Utils.findRequiredView(source, R.id.rl_tb_left, "method 'btnClick'");
    rlTbLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogFragment target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment no longer holds these views after unbinding.
    target.ivProjectIcon = null;
    target.mRlMainAdd = null;
    target.mIvCalendar = null;
    target.mTvProjectName = null;
    target.mTvMyDepartment = null;
    target.mTb = null;
    target.mRlNetworkState = null;
    target.mRvMonth = null;
    target.mRvLog = null;
    target.mIvAddSenceButton = null;
    target.mIvAddMenu = null;
    target.mRefreshLayout = null;
    target.mIvLogSearch = null;
    target.mRlNoProjectTips = null;
    target.mRlPullPrompt = null;

    // Each anonymous listener captures target, so removing the listeners breaks the link from
    // these views back to the fragment.
    rlMainAddView.setOnClickListener(null);
    rlMainAddView = null;
    ivCalendarView.setOnClickListener(null);
    ivCalendarView = null;
    ivAddLogView.setOnClickListener(null);
    ivAddLogView = null;
    ivLogSearchView.setOnClickListener(null);
    ivLogSearchView = null;
    rlTbLeftView.setOnClickListener(null);
    rlTbLeftView = null;
  }
}
