/*
 * Binds the vpContent view of PostProductionMainActivity to its mVpContent field in the
 * ButterKnife style and clears it on unbind.
 */
package com.velreren.youxi.business.post.production;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

public class PostProductionMainActivity_ViewBinding implements Unbinder {
  private PostProductionMainActivity target;
  
  @UiThread
  public PostProductionMainActivity_ViewBinding(PostProductionMainActivity target) {
    // The window's decor view is the lookup root, so vpContent is found anywhere in the activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }
  
  @UiThread
  public PostProductionMainActivity_ViewBinding(PostProductionMainActivity target, View source) {
    this.target = target;
    
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vpContent, "field 'mVpContent'",
      CustomViewPager.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    PostProductionMainActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.mVpContent = null;
  }
}
