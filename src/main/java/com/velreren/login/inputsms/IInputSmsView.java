/*
 * Callbacks a presenter uses to reach the code input and toggle resend versus countdown.
 */
package com.velreren.login.inputsms;

import com.wynsbin.vciv.VerificationCodeInputView;

public interface IInputSmsView {
  VerificationCodeInputView getInpuSmsView();

  /**
   * 显示获取验证码
   */
  void displayGetSms();

  /**
   * 显示倒计时
   */
  void displayCountDown();

}
