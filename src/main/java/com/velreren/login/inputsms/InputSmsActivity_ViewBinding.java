/*
 * Butterknife-style binding for InputSmsActivity. It finds the annotated views in a root view,
 * assigns them to the activity's fields, and routes clicks on the resend link to the activity's
 * onClick. unbind clears those fields and detaches the listener, and it may run only once.
 */
package com.velreren.login.inputsms;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.login.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.wynsbin.vciv.VerificationCodeInputView;

public class InputSmsActivity_ViewBinding implements Unbinder {
  private InputSmsActivity target;

  /**
   * Kept so unbind can remove the listener it sets.
   */
  private View tvResendSmsView;

  @UiThread
  public InputSmsActivity_ViewBinding(InputSmsActivity target) {
    // Searches the whole window, using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputSmsActivity_ViewBinding(final InputSmsActivity target, View source) {
    this.target = target;

    target.mTvSmsCodeSendTo = Utils.findRequiredViewAsType(source, R.id.tv_sms_code_send_to, "field 'mTvSmsCodeSendTo'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler. It throws if the id is missing from
    // the root.
    view = Utils.findRequiredView(source, R.id.tv_resend_sms, "field 'mTvResendSms' and method 'onClick'");
    target.mTvResendSms = Utils.castView(view, R.id.tv_resend_sms, "field 'mTvResendSms'", TextView.class);
    tvResendSmsView = view;
    // Filters rapid repeat clicks. It holds the activity until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mTvCountDown'", TextView.class);
    target.mVerifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'mVerifyCode'", VerificationCodeInputView.class);
    target.mTbLoginInput = Utils.findRequiredViewAsType(source, R.id.tb_login_input_sms, "field 'mTbLoginInput'", CommonTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputSmsActivity target = this.target;
    // A repeat call throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSmsCodeSendTo = null;
    target.mTvResendSms = null;
    target.mTvCountDown = null;
    target.mVerifyCode = null;
    target.mTbLoginInput = null;

    tvResendSmsView.setOnClickListener(null);
    tvResendSmsView = null;
  }
}
