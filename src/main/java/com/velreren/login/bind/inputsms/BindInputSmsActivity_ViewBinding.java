/*
 * Connects BindInputSmsActivity's annotated fields to views in its layout and sends resend-link
 * taps to its onClick, in the form Butter Knife generates. The binding holds the target and the
 * resend view until unbind clears them both.
 */
package com.velreren.login.bind.inputsms;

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

public class BindInputSmsActivity_ViewBinding implements Unbinder {
  private BindInputSmsActivity target;

  private View resendSmsView;

  @UiThread
  public BindInputSmsActivity_ViewBinding(BindInputSmsActivity target) {
    // The window's decor view is the root, so views anywhere in the activity layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindInputSmsActivity_ViewBinding(final BindInputSmsActivity target, View source) {
    this.target = target;

    View view;
    target.mTvSmsCodeSendTo = Utils.findRequiredViewAsType(source, R.id.tv_sms_code_send_to, "field 'mTvSmsCodeSendTo'", TextView.class);
    // A single required lookup serves both the field and the click handler, so the error text
    // names both and a missing view throws.
    view = Utils.findRequiredView(source, R.id.tv_resend_sms, "field 'mTvResendSms' and method 'onClick'");
    target.mTvResendSms = Utils.castView(view, R.id.tv_resend_sms, "field 'mTvResendSms'", TextView.class);
    resendSmsView = view;
    // The debouncing listener drops repeated taps that arrive together, so a quick burst sends one
    // resend request.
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
    BindInputSmsActivity target = this.target;
    // A second unbind fails loudly instead of clearing the fields of an activity that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSmsCodeSendTo = null;
    target.mTvResendSms = null;
    target.mTvCountDown = null;
    target.mVerifyCode = null;
    target.mTbLoginInput = null;

    // Removing the listener drops the anonymous listener's reference to the target.
    resendSmsView.setOnClickListener(null);
    resendSmsView = null;
  }
}
