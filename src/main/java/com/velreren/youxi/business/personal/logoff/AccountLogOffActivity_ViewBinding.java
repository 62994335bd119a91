/*
 * Butter Knife binding for AccountLogOffActivity. It looks up the title bar, the confirm button
 * and the fourth tips text by id and assigns them to the activity's fields. unbind clears those
 * fields and the stored target.
 */
package com.velreren.youxi.business.personal.logoff;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class AccountLogOffActivity_ViewBinding implements Unbinder {
  private AccountLogOffActivity target;

  @UiThread
  public AccountLogOffActivity_ViewBinding(AccountLogOffActivity target) {
    // The window's decor view is used as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountLogOffActivity_ViewBinding(AccountLogOffActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_account_log_off, "field 'mTb'", CommonTitleBar.class);
    target.mBtnEnsureLogOff = Utils.findRequiredViewAsType(source, R.id.btn_ensure_log_off, "field 'mBtnEnsureLogOff'", Button.class);
    target.mTvFourthTips = Utils.findRequiredViewAsType(source, R.id.tv_tips_fourth_section, "field 'mTvFourthTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountLogOffActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mBtnEnsureLogOff = null;
    target.mTvFourthTips = null;
  }
}
