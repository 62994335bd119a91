/*
 * Connects NewPersonTagManagerActivity to its view pager. The constructor finds the vpContent view
 * and stores it in mVpContent, and unbind clears that field again.
 */
package com.velreren.youxi.business.tag.person.newmanage.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

public class NewPersonTagManagerActivity_ViewBinding implements Unbinder {
  private NewPersonTagManagerActivity mTarget;

  @UiThread
  public NewPersonTagManagerActivity_ViewBinding(NewPersonTagManagerActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewPersonTagManagerActivity_ViewBinding(NewPersonTagManagerActivity target, View source) {
    mTarget = target;

    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vpContent, "field 'mVpContent'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPersonTagManagerActivity target = mTarget;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mVpContent = null;
  }
}
