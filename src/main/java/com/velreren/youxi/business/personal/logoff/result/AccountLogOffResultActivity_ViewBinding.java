/*
 * Binds the result activity's title bar and finish button by view id into its package-private
 * fields, and clears them again on unbind. A binding is created once per activity, and unbind may
 * be called once.
 */
package com.velreren.youxi.business.personal.logoff.result;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class AccountLogOffResultActivity_ViewBinding implements Unbinder {
  private AccountLogOffResultActivity activity;

  @UiThread
  public AccountLogOffResultActivity_ViewBinding(
      AccountLogOffResultActivity activity) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AccountLogOffResultActivity_ViewBinding(AccountLogOffResultActivity activity,
      View source) {
    this.activity = activity;

    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has another type.
    activity.mTb = Utils.findRequiredViewAsType(source, R.id.tb_account_log_off_succ, "field 'mTb'", CommonTitleBar.class);
    activity.mBtnLogOffFinish = Utils.findRequiredViewAsType(source, R.id.btn_log_off_finish, "field 'mBtnLogOffFinish'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountLogOffResultActivity target = this.activity;
    // A second unbind throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the activity reference before nulling its fields, so any later unbind takes the
    // throwing branch above.
    this.activity = null;

    target.mTb = null;
    target.mBtnLogOffFinish = null;
  }
}
