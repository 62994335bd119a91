/*
 * Binds TaskDetailActivity's annotated fields to views in its layout and routes clicks on five
 * views to its onClick. The constructor looks up each required view in the source view, casts it,
 * assigns it to the target and keeps the clickable ones. unbind later uses those kept views to
 * clear the target's fields and remove the listeners, and it can run only once per binding.
 */
package com.velreren.youxi.business.plan.task.detail;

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
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class TaskDetailActivity_ViewBinding implements Unbinder {
  private TaskDetailActivity target;

  /**
   * Clickable views are held only so unbind can remove their listeners; the export view has no
   * field in the activity.
   */
  private View voiceView;

  private View fullScreenView;

  private View helpView;

  private View shareView;

  private View exportView;

  @UiThread
  public TaskDetailActivity_ViewBinding(TaskDetailActivity target) {
    // Uses the window's decor view as the source, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskDetailActivity_ViewBinding(final TaskDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_task_detail, "field 'mTb'", CommonTitleBar.class);
    target.mRvParts = Utils.findRequiredViewAsType(source, R.id.rv_plan_part, "field 'mRvParts'", RecyclerView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_plan_detail, "field 'mRv'", RecyclerView.class);
    target.mTvFinishPercent = Utils.findRequiredViewAsType(source, R.id.tvPlanFinishPercent, "field 'mTvFinishPercent'", TextView.class);
    target.mRvNewProgress = Utils.findRequiredViewAsType(source, R.id.rv_detail_new_progress, "field 'mRvNewProgress'", RecyclerView.class);
    target.mRvOldProgress = Utils.findRequiredViewAsType(source, R.id.rv_detail_progress, "field 'mRvOldProgress'", RecyclerView.class);
    // findRequiredView throws if the id is absent, and its message names the field and method
    // being bound.
    view = Utils.findRequiredView(source, R.id.rlVoice, "field 'mRlVoice' and method 'onClick'");
    target.mRlVoice = Utils.castView(view, R.id.rlVoice, "field 'mRlVoice'", RelativeLayout.class);
    voiceView = view;
    // Each click goes through ButterKnife's debouncing listener, and onClick then applies its own
    // isFastDoubleClick check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_task_detail_full_screen, "field 'mIvFullScreen' and method 'onClick'");
    target.mIvFullScreen = Utils.castView(view, R.id.iv_task_detail_full_screen, "field 'mIvFullScreen'", ImageView.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_task_detail_help, "field 'mIvHelp' and method 'onClick'");
    target.mIvHelp = Utils.castView(view, R.id.iv_task_detail_help, "field 'mIvHelp'", ImageView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVOldProgressGap = Utils.findRequiredView(source, R.id.view_divider_line, "field 'mVOldProgressGap'");
    view = Utils.findRequiredView(source, R.id.rl_task_detail_share, "field 'mRlShare' and method 'onClick'");
    target.mRlShare = Utils.castView(view, R.id.rl_task_detail_share, "field 'mRlShare'", RelativeLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The export view only gets a click binding and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.rl_task_detail_export, "method 'onClick'");
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskDetailActivity target = this.target;
    // A second unbind call throws instead of failing on the already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mRvParts = null;
    target.mRv = null;
    target.mTvFinishPercent = null;
    target.mRvNewProgress = null;
    target.mRvOldProgress = null;
    target.mRlVoice = null;
    target.mIvFullScreen = null;
    target.mIvHelp = null;
    target.mVOldProgressGap = null;
    target.mRlShare = null;

    // Removing the listeners drops their reference to the activity, so the views no longer keep it
    // reachable.
    voiceView.setOnClickListener(null);
    voiceView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    exportView.setOnClickListener(null);
    exportView = null;
  }
}
