/*
 * ButterKnife binder that fills the activity's title bar, tab layout and pager fields from a root
 * view, and clears them again on unbind. The one-argument constructor uses the window's decor view
 * as that root. Each lookup fails when its id is missing or the view has a different type, and the
 * error names the field.
 */
package com.velreren.dit.card.apply;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.velreren.dit.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class CardApplyListActivity_ViewBinding implements Unbinder {
  private CardApplyListActivity target;

  @UiThread
  public CardApplyListActivity_ViewBinding(CardApplyListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardApplyListActivity_ViewBinding(CardApplyListActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_card_apply_list, "field 'mTb'", CommonTitleBar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_handle_state, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_card_apply, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardApplyListActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
