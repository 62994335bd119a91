/*
 * Wires CreateTaskActivity's views and click handling. The constructor looks up each required view
 * in the given root and assigns the widget fields on the activity. It also attaches a debouncing
 * click listener to seven clickable views, each forwarding to the activity's single onClick. The
 * clickable views are kept here so that unbind can later detach their listeners and null the
 * activity's widget fields. Binding must happen on the UI thread before those fields are used, and
 * unbind succeeds only once.
 */
package com.velreren.youxi.business.plan.task.create;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class CreateTaskActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private CreateTaskActivity target;

  /**
   * These seven references exist only so unbind can remove the click listeners installed by the
   * constructor.
   */
  private View viewCreateTask;

  private View viewPartNumAdd;

  private View viewPartNumMinus;

  private View viewSegmentSameAsLast;

  private View viewSegmentNumMinus;

  private View viewSegmentNumAdd;

  private View viewPartSameAsLast;

  @UiThread
  public CreateTaskActivity_ViewBinding(CreateTaskActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateTaskActivity_ViewBinding(final CreateTaskActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent or the view has a different type; the
    // quoted text only names the field or method in that error.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_create_task, "field 'mTb'", CommonTitleBar.class);
    target.mEtTaskName = Utils.findRequiredViewAsType(source, R.id.et_task_name, "field 'mEtTaskName'", EditText.class);
    // The create-task view is fetched untyped first because it serves both as a field, after the
    // cast below, and as a click source.
    view = Utils.findRequiredView(source, R.id.tv_create_task, "field 'mTvCreateTask' and method 'onClick'");
    target.mTvCreateTask = Utils.castView(view, R.id.tv_create_task, "field 'mTvCreateTask'", TextView.class);
    viewCreateTask = view;
    // The anonymous listener captures target, so the activity stays reachable from this view until
    // unbind clears the listener; rapid repeated clicks are debounced before onClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlCreateTaskSegments = Utils.findRequiredViewAsType(source, R.id.ll_create_task_segments, "field 'mLlCreateTaskSegments'", LinearLayout.class);
    target.mEtSegmentNum = Utils.findRequiredViewAsType(source, R.id.et_create_task_segment_num, "field 'mEtSegmentNum'", TextView.class);
    target.mLlCreateTaskParts = Utils.findRequiredViewAsType(source, R.id.ll_create_task_parts, "field 'mLlCreateTaskParts'", LinearLayout.class);
    target.mEtPartNum = Utils.findRequiredViewAsType(source, R.id.et_create_task_part_num, "field 'mEtPartNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_create_task_part_num_add, "method 'onClick'");
    viewPartNumAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_create_task_part_num_minus, "method 'onClick'");
    viewPartNumMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_segment_same_as_last, "method 'onClick'");
    viewSegmentSameAsLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_segment_num_minus, "method 'onClick'");
    viewSegmentNumMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_segment_num_add, "method 'onClick'");
    viewSegmentNumAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_part_same_as_last, "method 'onClick'");
    viewPartSameAsLast = view;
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
    CreateTaskActivity target = this.target;
    // A second unbind fails fast here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mEtTaskName = null;
    target.mTvCreateTask = null;
    target.mLlCreateTaskSegments = null;
    target.mEtSegmentNum = null;
    target.mLlCreateTaskParts = null;
    target.mEtPartNum = null;

    // Removing the listeners drops the references these views hold to the activity through the
    // captured target.
    viewCreateTask.setOnClickListener(null);
    viewCreateTask = null;
    viewPartNumAdd.setOnClickListener(null);
    viewPartNumAdd = null;
    viewPartNumMinus.setOnClickListener(null);
    viewPartNumMinus = null;
    viewSegmentSameAsLast.setOnClickListener(null);
    viewSegmentSameAsLast = null;
    viewSegmentNumMinus.setOnClickListener(null);
    viewSegmentNumMinus = null;
    viewSegmentNumAdd.setOnClickListener(null);
    viewSegmentNumAdd = null;
    viewPartSameAsLast.setOnClickListener(null);
    viewPartSameAsLast = null;
  }
}
