/*
 * Wires the landscape activity's views: the constructor looks up the grid, title and close button
 * under the given root, failing if one is missing or of the wrong type, and routes close clicks to
 * onClick through a debouncing listener; unbind reverses this once.
 */
package com.velreren.youxi.business.plan.task.detail.landscape;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class TaskDetailLandscapeActivity_ViewBinding implements Unbinder {
  private TaskDetailLandscapeActivity activity;

  private View closeView;

  @UiThread
  public TaskDetailLandscapeActivity_ViewBinding(TaskDetailLandscapeActivity target) {
    // With no root given, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskDetailLandscapeActivity_ViewBinding(final TaskDetailLandscapeActivity target,
      View source) {
    this.activity = target;

    View view;
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_plan_detail, "field 'mRv'", RecyclerView.class);
    target.mTvPlanName = Utils.findRequiredViewAsType(source, R.id.tvPlanName, "field 'mTvPlanName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_task_detail_landscape_close, "field 'mIvClose' and method 'onClick'");
    target.mIvClose = Utils.castView(view, R.id.iv_task_detail_landscape_close, "field 'mIvClose'", ImageView.class);
    // Kept so unbind can detach the click listener.
    closeView = view;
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
    TaskDetailLandscapeActivity target = this.activity;
    // A second unbind throws, because the first one nulls activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mRv = null;
    target.mTvPlanName = null;
    target.mIvClose = null;

    // Detaching the listener stops the view from calling back into an unbound activity.
    closeView.setOnClickListener(null);
    this.closeView = null;
  }
}
