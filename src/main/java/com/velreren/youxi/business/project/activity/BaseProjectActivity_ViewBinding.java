/*
 * Binds BaseProjectActivity's project_tab and projectContent views to its tabLayout and
 * projectVpContent fields in the ButterKnife style, and clears both on unbind.
 */
package com.velreren.youxi.business.project.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.velreren.youxi.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

public class BaseProjectActivity_ViewBinding implements Unbinder {
  private BaseProjectActivity target;
  
  @UiThread
  public BaseProjectActivity_ViewBinding(BaseProjectActivity target) {
    // The decor view is the lookup root, so both ids may sit anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }
  
  @UiThread
  public BaseProjectActivity_ViewBinding(BaseProjectActivity target, View source) {
    this.target = target;
    
    // Each lookup is cast to the field's type, and the quoted field name only describes a failed
    // lookup.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.project_tab, "field 'tabLayout'",
      TabLayout.class);
    target.projectVpContent = Utils.findRequiredViewAsType(source, R.id.projectContent,
      "field 'projectVpContent'", CustomViewPager.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    BaseProjectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws instead of touching the
    // activity again.
    this.target = null;
    
    target.tabLayout = null;
    target.projectVpContent = null;
  }
}
