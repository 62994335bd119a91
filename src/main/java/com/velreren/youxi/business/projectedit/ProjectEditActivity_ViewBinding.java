/*
 * Binds ProjectEditActivity's title bar, name field and label from a root view, by default the
 * window's decor view. Each lookup is required, so a missing id fails at bind time. No listeners
 * are attached here; the activity sets its own in initListener.
 */
package com.velreren.youxi.business.projectedit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectEditActivity_ViewBinding implements Unbinder {
  private ProjectEditActivity target;

  @UiThread
  public ProjectEditActivity_ViewBinding(ProjectEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectEditActivity_ViewBinding(ProjectEditActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_project_edit, "field 'mTb'", CommonTitleBar.class);
    target.mProjectName = Utils.findRequiredViewAsType(source, R.id.project_edit_name, "field 'mProjectName'", EditText.class);
    target.projectNameText = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'projectNameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectEditActivity target = this.target;
    // A null target marks the binding as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mProjectName = null;
    target.projectNameText = null;
  }
}
