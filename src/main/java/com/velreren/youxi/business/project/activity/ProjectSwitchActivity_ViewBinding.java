/*
 * Connects ProjectSwitchActivity's title bar and root layout fields to views found by id, after
 * the base binding, and clears them on unbind.
 */
package com.velreren.youxi.business.project.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectSwitchActivity_ViewBinding extends BaseProjectActivity_ViewBinding {
  private ProjectSwitchActivity target;

  @UiThread
  public ProjectSwitchActivity_ViewBinding(ProjectSwitchActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectSwitchActivity_ViewBinding(ProjectSwitchActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTbSwitch = Utils.findRequiredViewAsType(source, R.id.tb_project_switch, "field 'mTbSwitch'", CommonTitleBar.class);
    target.mLLActivityProjectSwitch = Utils.findRequiredViewAsType(source, R.id.ll_activity_project_switch, "field 'mLLActivityProjectSwitch'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProjectSwitchActivity target = this.target;
    // The first unbind nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTbSwitch = null;
    target.mLLActivityProjectSwitch = null;

    // Base fields are released after these, reversing the binding order.
    super.unbind();
  }
}
