/*
 * Binds the activity's view pager from its layout and clears that binding on unbind.
 */
package com.velreren.youxi.business.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

public class SessionActivity_ViewBinding implements Unbinder {
  private SessionActivity activity;

  @UiThread
  public SessionActivity_ViewBinding(SessionActivity target) {
    // With no view given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SessionActivity_ViewBinding(SessionActivity target, View source) {
    this.activity = target;

    // Throws if the layout has no vpContent view of type CustomViewPager.
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vpContent, "field 'mVpContent'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SessionActivity target = this.activity;
    // Unbinding twice throws, because the first call clears the stored activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mVpContent = null;
  }
}
