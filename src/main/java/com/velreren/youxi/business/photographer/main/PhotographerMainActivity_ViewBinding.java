/*
 * Looks up the view pager by id under the given root view and stores it in the activity's
 * mVpContent, then nulls it again on unbind. The one-argument form searches the window decor view;
 * a missing or wrongly typed view makes findRequiredViewAsType throw.
 */
package com.velreren.youxi.business.photographer.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

public class PhotographerMainActivity_ViewBinding implements Unbinder {
  private PhotographerMainActivity target;

  @UiThread
  public PhotographerMainActivity_ViewBinding(PhotographerMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotographerMainActivity_ViewBinding(PhotographerMainActivity target, View source) {
    this.target = target;

    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vpContent, "field 'mVpContent'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotographerMainActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpContent = null;
  }
}
