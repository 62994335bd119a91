/*
 * Connects ModifyTaskActivity's annotated fields to views in its window and routes taps on the
 * save and delete views to its onClick. The constructor looks up each view by id and fails if one
 * is missing or has the wrong type. unbind reverses this by nulling the fields and detaching the
 * listeners, and may run only once.
 */
package com.velreren.youxi.business.plan.task.modify;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ModifyTaskActivity_ViewBinding implements Unbinder {
  private ModifyTaskActivity target;

  private View deleteView;

  private View saveView;

  @UiThread
  public ModifyTaskActivity_ViewBinding(ModifyTaskActivity target) {
    // Uses the activity's decor view as the root, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyTaskActivity_ViewBinding(final ModifyTaskActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_task_modify, "field 'mTb'", CommonTitleBar.class);
    target.mEtTaskName = Utils.findRequiredViewAsType(source, R.id.et_task_name, "field 'mEtTaskName'", EditText.class);
    target.mLlCreateTaskSegments = Utils.findRequiredViewAsType(source, R.id.ll_create_task_segments, "field 'mLlCreateTaskSegments'", LinearLayout.class);
    target.mLlCreateTaskParts = Utils.findRequiredViewAsType(source, R.id.ll_create_task_parts, "field 'mLlCreateTaskParts'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_task_delete, "method 'onClick'");
    deleteView = view;
    // ButterKnife's debouncing listener filters rapid repeat taps before target.onClick also
    // applies the activity's own isFastDoubleClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_task_save, "method 'onClick'");
    saveView = view;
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
    ModifyTaskActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mEtTaskName = null;
    target.mLlCreateTaskSegments = null;
    target.mLlCreateTaskParts = null;

    // Detaching the listeners ends the views' hold on the activity through the anonymous classes
    // that capture target.
    deleteView.setOnClickListener(null);
    deleteView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
