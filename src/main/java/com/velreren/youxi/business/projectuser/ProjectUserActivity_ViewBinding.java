/*
 * Binds ProjectUserActivity's pager field to the view with id vpContent and clears it on unbind.
 * The one-argument constructor searches the activity's whole window decor view.
 */
package com.velreren.youxi.business.projectuser;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

public class ProjectUserActivity_ViewBinding implements Unbinder {
  private ProjectUserActivity target;

  @UiThread
  public ProjectUserActivity_ViewBinding(ProjectUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectUserActivity_ViewBinding(ProjectUserActivity target, View source) {
    this.target = target;

    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vpContent, "field 'mVpContent'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpContent = null;
  }
}
