/*
 * Connects SafeCenterActivity's annotated view fields to the views in its layout and clears them
 * again. Each lookup takes a resource id, a field description and the expected class. If the view
 * is missing or has another type, the lookup fails and the error message names that field.
 */
package com.velreren.youxi.business.personal.safe;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SafeCenterActivity_ViewBinding implements Unbinder {
  private SafeCenterActivity target;

  @UiThread
  public SafeCenterActivity_ViewBinding(SafeCenterActivity target) {
    // Searches the whole window's view tree, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SafeCenterActivity_ViewBinding(SafeCenterActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_safe_center, "field 'mTb'", CommonTitleBar.class);
    target.mTvBind = Utils.findRequiredViewAsType(source, R.id.tv_person_weixin_bind, "field 'mTvBind'", TextView.class);
    target.mTvUnbind = Utils.findRequiredViewAsType(source, R.id.tv_person_weixin_unbind, "field 'mTvUnbind'", TextView.class);
    target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tv_person_weixin_nickname, "field 'mTvNickName'", TextView.class);
    target.mRlLogOff = Utils.findRequiredViewAsType(source, R.id.rl_account_log_off, "field 'mRlLogOff'", RelativeLayout.class);
    target.mRlDeleteCurrentData = Utils.findRequiredViewAsType(source, R.id.rl_delete_current_data, "field 'mRlDeleteCurrentData'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SafeCenterActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call throws here instead of
    // clearing them twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mTvBind = null;
    target.mTvUnbind = null;
    target.mTvNickName = null;
    target.mRlLogOff = null;
    target.mRlDeleteCurrentData = null;
  }
}
