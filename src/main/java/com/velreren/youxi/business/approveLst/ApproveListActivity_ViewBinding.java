/*
 * ButterKnife binding for ApproveListActivity. It finds the title bar and view pager and stores
 * them in the activity, and unbind sets both fields to null.
 */
package com.velreren.youxi.business.approveLst;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ApproveListActivity_ViewBinding implements Unbinder {
  private ApproveListActivity target;

  @UiThread
  public ApproveListActivity_ViewBinding(ApproveListActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApproveListActivity_ViewBinding(ApproveListActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_approve_list, "field 'mTb'", CommonTitleBar.class);
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_approve_list, "field 'mVpContent'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApproveListActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mVpContent = null;
  }
}
