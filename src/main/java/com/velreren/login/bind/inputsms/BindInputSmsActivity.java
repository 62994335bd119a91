/*
 * Screen where the user types the six-digit SMS code sent to a mobile number, then submits it with
 * that number and an external-info id taken from the launching intent. initData reads the extras,
 * shows the destination number and starts a 60-second countdown. The code view's completion
 * callback sets the code and calls doLogin, which passes everything to the presenter.
 * displayCountDown and displayGetSms switch between the countdown label and the resend link,
 * sharing one timer that onDestroy cancels.
 */
package com.velreren.login.bind.inputsms;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velreren.login.R;
import com.velreren.login.R2;
import com.velreren.login.inputsms.IInputSmsView;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.KeyboardUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.wynsbin.vciv.VerificationCodeInputView;

public class BindInputSmsActivity  extends BaseActivity<IInputSmsView, BindInputSmsPresenter> implements IInputSmsView {
    @BindView(R2.id.tv_sms_code_send_to)
    TextView mTvSmsCodeSendTo;
    @BindView(R2.id.tv_resend_sms)
    TextView mTvResendSms;
    @BindView(R2.id.tv_countdown)
    TextView mTvCountDown;
    @BindView(R2.id.verify_code)
    VerificationCodeInputView mVerifyCode;
    @BindView(R2.id.tb_login_input_sms)
    CommonTitleBar mTbLoginInput;
    /**
     * Built on the first countdown and reused by later ones; its total length is fixed from
     * mDuration when it is built.
     */
    CountDownTimer mTimer;
    private int mDuration;
    private String mMobile;
    private String mSms;
    /**
     * Overwritten in initData by the intent extra, which is null when the extra is absent.
     */
    String mUserExternalInfoId = "";
    @Override
    public void initView() {
        mVerifyCode.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {
            }

            @Override
            public void onComplete(String code) {
                // Only a complete six-character code is submitted; partial input never reaches
                // doLogin.
                if (!CommonUtils.isNullOrEmpty(code) && 6 == code.length()) {
                    mSms = code;
                    doLogin();
                }
            }
        });
    }

    @Override
    public void initData() {
        KeyboardUtils2.showSoftInput(this, mVerifyCode);
        super.initData();
        mMobile = getIntent().getStringExtra("mobile");
        String content = String.format(ResourceUtils.getStringValue(this, R.string.sms_code_send_to), mMobile);
        mTvSmsCodeSendTo.setText(content);
        mUserExternalInfoId = getIntent().getStringExtra("userExternalInfoId");
        // The countdown starts on entry, so the resend link stays hidden for the first 60 seconds.
        displayCountDown();
    }

    /**
     *执行登录
     */
    public void doLogin(){
        // mSms is set only by a completed six-character input, so this stops a submit that arrives
        // before one.
        if (CommonUtils.hasEmptyValue(mMobile, mSms)) {
            ToastUtils.showSuccessMessage(this, "请输入验证码");
            return;
        }
        mPresenter.loginBySms(mMobile, mSms, mUserExternalInfoId, this);
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTbLoginInput, this);
    }

    @OnClick({R2.id.tv_resend_sms})

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_resend_sms) {
            // Clears the digits already typed before a new code is requested.
            mVerifyCode.clearCode();
            mPresenter.sendSmsCode(mMobile);
        }
    }

    @Override
    public void displayGetSms() {
        // Cancelling stops pending ticks, so a late onTick cannot show the countdown again over
        // the resend link.
        if(mTimer!=null){
            mTimer.cancel();
        }
        mTvCountDown.setVisibility(View.GONE);
        mTvResendSms.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayCountDown() {
        // This value only matters when the timer is first built; later calls restart the existing
        // timer with its original length.
        mDuration = 60;
        mTvCountDown.setVisibility(View.VISIBLE);
        if(mTimer==null){
           initTimer();
        }
        mTimer.start();
    }

    private void initTimer() {
        // Length is mDuration seconds in milliseconds with a tick each second, e.g. 60 gives 60000
        // ms.
        mTimer = new CountDownTimer(mDuration * 1000, 1000) {
            @Override
            public void onFinish() {
                displayGetSms();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast happens before the division: 45300 ms gives 45, and anything under 1000
                // ms gives 0, which is treated as finished.
                int duration = (int) millisUntilFinished / 1000;
                if (duration <= 0) {
                    displayGetSms();
                    return;
                }
                // Fills the countdown template with the whole seconds left.
                String text = String.format(ResourceUtils.getStringValue(BindInputSmsActivity.this, R.string.re_get_sms_code), duration);

                mTvCountDown.setText(text);
                mTvCountDown.setVisibility(View.VISIBLE);
                mTvResendSms.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the timer from calling back into the views after the activity is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Exposes the code input through the view interface.
     */
    @Override
    public VerificationCodeInputView getInpuSmsView() {
        return mVerifyCode;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_input_sms;
    }

    @Override
    protected BindInputSmsPresenter createPresenter() {
        return new BindInputSmsPresenter(this);
    }
}
