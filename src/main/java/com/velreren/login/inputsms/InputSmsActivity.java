/*
 * Screen where the user enters the SMS code sent to the number in the "mobile" extra. initData
 * shows that number and starts a 60-second countdown. When the countdown finishes, or when
 * displayGetSms is called, the resend link takes its place. A six-character code completed in the
 * input is stored and passed with the number to the presenter's login. Tapping resend clears the
 * input and asks the presenter for a new code. The screen registers with EventBus in init,
 * unregisters in onDestroy, and finishes when a CloseInputSmsEvent arrives.
 */
package com.velreren.login.inputsms;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velreren.login.R;
import com.velreren.login.event.CloseInputSmsEvent;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.KeyboardUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.wynsbin.vciv.VerificationCodeInputView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页面
 */

public class InputSmsActivity extends BaseActivity<IInputSmsView, InputSmsPresenter> implements IInputSmsView {

  @BindView(R.id.tv_sms_code_send_to)
  TextView mTvSmsCodeSendTo;
  @BindView(R.id.tv_resend_sms)
  TextView mTvResendSms;
  @BindView(R.id.tv_countdown)
  TextView mTvCountDown;
  /**
   * Created on the first displayCountDown and reused afterwards. It is cancelled in displayGetSms
   * and onDestroy.
   */
  CountDownTimer mTimer;
  /**
   * Countdown length in seconds. It is read only when the timer is built.
   */
  private int mDuration;
  @BindView(R.id.verify_code)
  VerificationCodeInputView mVerifyCode;
  @BindView(R.id.tb_login_input_sms)
  CommonTitleBar mTbLoginInput;
  private String mMobile;
  /**
   * Set only by the input's onComplete when the code has exactly six characters.
   */
  private String mSms;

  /**
   * 倒计时
   */
  private void initTimer() {
    // Total time is mDuration seconds in milliseconds, with a tick each second, so 60 gives 60000
    // ms. The timer starts as soon as it is built.
    mTimer = new CountDownTimer(mDuration * 1000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // The value is cast to int first and then divided as an integer. For example, 59400 ms
        // gives 59. Any value under 1000 ms gives 0, which switches back to the resend link.
        int time = (int) millisUntilFinished / 1000;
        if (time <= 0) {
          displayGetSms();
        } else {
          String counDown = String.format(ResourceUtils.getStringValue(InputSmsActivity.this, R.string.re_get_sms_code), time);
          mTvCountDown.setText(counDown);
          mTvCountDown.setVisibility(View.VISIBLE);
          mTvResendSms.setVisibility(View.GONE);
        }
      }

      @Override
      public void onFinish() {
        displayGetSms();
      }
    }.start();
  }

  @Override
  public void displayGetSms() {
    // Cancelling stops later ticks from showing the countdown again over the resend link.
    if (mTimer != null) {
      mTimer.cancel();
    }
    mTvCountDown.setVisibility(View.GONE);
    mTvResendSms.setVisibility(View.VISIBLE);
  }

  @Override
  public void displayCountDown() {
    // 60秒后可以重发
    mDuration = 60;
    mTvCountDown.setVisibility(View.VISIBLE);
    // Because the timer is built once, the mDuration set just above must be in place before the
    // first call. Changing it later has no effect on the existing timer.
    if (mTimer == null) {
      initTimer();
    }
    // start restarts from the full duration. On the first call, this follows right after
    // initTimer's own start.
    mTimer.start();
  }

  public void doLogin() {
    // A missing number or code shows a toast and sends no request.
    if (CommonUtils.hasEmptyValue(mMobile, mSms)) {
      ToastUtils.showSuccessMessage(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
      return;
    }
    mPresenter.login(mMobile, mSms, this);

  }

  @OnClick(R.id.tv_resend_sms)
  public void onClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.tv_resend_sms) {
      // Clears the entered digits before the presenter requests a fresh code for the same number.
      mVerifyCode.clearCode();
      mPresenter.sendSmsCode(mMobile);
    }
  }

  @Override
  public VerificationCodeInputView getInpuSmsView() {
    return mVerifyCode;
  }

  @Override
  public void init() {
    // This pairs with the unregister in onDestroy, so the screen stops receiving events once
    // destroyed.
    EventBus.getDefault().register(this);
  }

  /**
   * The close event that the presenter posts once the user is signed in and guided closes this
   * screen, as it closes the phone-number screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCloseInputSmsActivityEvent(CloseInputSmsEvent event) {
    if (event != null) {
      finish();
    }
  }

  @Override
  public void initData() {
    super.initData();
    setIsLoginPageFlag(true);
    KeyboardUtils2.showSoftInput(this, mVerifyCode);
    // Read with the key that GetSmsPresenter writes. If the extra is absent, mMobile is null and
    // doLogin later stops at its empty check.
    mMobile = getIntent().getStringExtra("mobile");
    String smsCode = String.format(ResourceUtils.getStringValue(this, R.string.sms_code_send_to), mMobile);
    mTvSmsCodeSendTo.setText(smsCode);

    // 弹出输入sms界面时自动显示倒计时
    displayCountDown();
  }

  @Override
  public void initListener() {
    TitleBarUtils.initTitleBar(mTbLoginInput, this);
  }

  @Override
  public void initView() {
    mVerifyCode.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
      @Override
      public void onInput() {
      }

      @Override
      public void onComplete(String code) {
        if (CommonUtils.isNullOrEmpty(code)) {
          return;
        }
        // Only a code of exactly six characters triggers login. For example, "123456" is stored
        // and submitted, while a shorter or longer code is ignored.
        if (6 == code.length()) {
          mSms = code;
          doLogin();
        }
      }
    });
  }

  @Override
  protected int provideContentViewId() {
    return R.layout.activity_input_sms;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // Cancelling stops ticks from updating views after the screen is gone.
    if (mTimer != null) {
      mTimer.cancel();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected InputSmsPresenter createPresenter() {
    return new InputSmsPresenter(this);
  }

}
