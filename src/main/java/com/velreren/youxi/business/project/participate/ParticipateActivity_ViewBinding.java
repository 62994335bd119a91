/*
 * Binds the member pager view from the layout into the activity's mVpContent when the binding is
 * created. unbind sets that field back to null and throws if the bindings were already cleared.
 */
package com.velreren.youxi.business.project.participate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

public class ParticipateActivity_ViewBinding implements Unbinder {
  private ParticipateActivity target;

  @UiThread
  public ParticipateActivity_ViewBinding(ParticipateActivity target) {
    // The single-argument form uses the window's decor view as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParticipateActivity_ViewBinding(ParticipateActivity target, View source) {
    this.target = target;

    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_activity_participate, "field 'mVpContent'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpContent = null;
  }
}
