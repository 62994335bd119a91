/*
 * Binds the activity's pager field to the view with id vpContent and clears it again on unbind.
 * The one-argument constructor searches the window's decor view, so the activity's content view
 * must already be set when it is called.
 */
package com.velreren.youxi.business.tag.scene.newmanage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

public class NewFunctionTagManagerActivity_ViewBinding implements Unbinder {
  private NewFunctionTagManagerActivity target;

  @UiThread
  public NewFunctionTagManagerActivity_ViewBinding(NewFunctionTagManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFunctionTagManagerActivity_ViewBinding(NewFunctionTagManagerActivity target,
      View source) {
    this.target = target;

    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vpContent, "field 'mVpContent'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFunctionTagManagerActivity target = this.target;
    // Target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpContent = null;
  }
}
