/*
 * Login entry screen where the user enters an eleven-digit mobile number, ticks the privacy
 * agreement, and asks for an SMS code or starts WeiXin authorisation. The send button is enabled
 * only when the box is ticked and the number passes PhoneValidator. doVerify then runs a
 * verification through VerifyTokenManager, and when a result arrives the presenter sends the code.
 * The screen registers with EventBus in init, unregisters in onDestroy and finishes when a
 * CloseInputSmsEvent arrives. On entry it shows a privacy popup if no agreement is stored, and it
 * blocks the back key.
 */
package com.velreren.login.getsms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.login.R;
import com.velreren.login.R2;
import com.velreren.login.event.CloseInputSmsEvent;
import com.velreren.login.ui.PrivacyPopup;
import com.velreren.login.util.PhoneValidator;
import com.velreren.login.util.PrivacyPrefs;
import com.velreren.login.verify.VerifyListener;
import com.velreren.login.verify.VerifyResultBean;
import com.velreren.login.verify.VerifyTokenManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.event.TokenEvent;
import com.velreren.youxi.common.login.LoginType;
import com.velreren.youxi.common.mypingback.PingbackReporter;
import com.velreren.youxi.common.privacy.LicenceStore;
import com.velreren.youxi.common.privacy.PrivacyPolicyNavigator;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.FingerPrintHelper;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.weixinauth.WeiXinAuthHelper;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter path under which other modules open this screen.
 */
@Route(path = "/login/Main")
public class GetSmsActivity extends BaseActivity<IGetSmsView, GetSmsPresenter> implements IGetSmsView {

    @BindView(R2.id.et_phone_number)
    EditText mEtPhoneNumber;
    @BindView(R2.id.iv_login_delete)
    ImageView mIvLoginDelete;
    @BindView(R2.id.line)
    View mLine;
    @BindView(R2.id.btn_get_sms)
    Button mBtnGetSms;
    @BindView(R2.id.tv_login_protocol)
    TextView mTvLoginProtocol;
    @BindView(R2.id.cb_agree)
    CheckBox mCbAgree;

    private boolean mIsValid = false;
    /**
     * Mirrors the checkbox and gates both the SMS request and the WeiXin button.
     */
    private boolean mIsAgreePrivacy = false;

    /**
     * System status bar background view, looked up once and kept for later tinting.
     */
    View statusBarView;
    @Override
    protected int provideContentViewId() {
        return R.layout.login_activity_get_sms;
    }

    @Override
    public void init() {
        // Pairs with the unregister in onDestroy; without it the CloseInputSmsEvent subscriber is
        // never called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        mCbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking only clears the flag and leaves the button as it was, so doVerify
                // checks the flag again before sending.
                mIsAgreePrivacy = mCbAgree.isChecked();
                if( mIsAgreePrivacy ) {
                    clickAgree();
                }
            }
        });

        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void afterTextChanged(Editable s) {

                // The delete icon is shown whenever the field holds any text.
                if (s.length() > 0) {
                    mIvLoginDelete.setVisibility(View.VISIBLE);
                } else {
                    mIvLoginDelete.setVisibility(View.GONE);
                }
                // Validation runs only at exactly eleven characters with agreement: 12345678901
                // matches the pattern and enables the button, while 22345678901 shows a toast and
                // disables it.
                if( true == mIsAgreePrivacy  && s.length() == 11) {
                    if (PhoneValidator.isValidPhoneNumber(getmEtPhoneNumber())) {
                        enableBtn();
                        mLine.setBackgroundColor(getResources().getColor(R.color.blue));
                    } else {
                        ToastUtils.showMessageWithState(GetSmsActivity.this, "请确认输入正确号码", false);
                        disableBtn();
                    }
                }else {
                    // Other lengths, or no agreement, only grey the underline; the button keeps
                    // its current state.
                    mLine.setBackgroundColor(getResources().getColor(R.color.dividerGray));
                }
            }
        });
    }

    @Override
    public void initView() {
        // Tinting waits for the first layout pass so the status bar view exists, and the listener
        // removes itself so it runs only once.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                initStatusBar();
                getWindow().getDecorView().removeOnLayoutChangeListener(this);
            }
        });
        initProtocolText();
        showPrivacyDlg();
    }

    private void initStatusBar()
    {
        // Any failure in the lookup or the tint is swallowed, and the default status bar stays.
        try {
            if( null == statusBarView ) {
                int statusBarId = getResources().getIdentifier("statusBarBackground", "id", "android"); // returns 0 if not found
                statusBarView = getWindow().findViewById(statusBarId);
            }

            if( null != statusBarView ) {
                statusBarView.setBackgroundResource(R.drawable.shape_titlebar_bg);
            }
        }catch (Exception e){
        }
    }

    private void disableBtn() {
        // The same 0.3 alpha and non-clickable state that ButtonUtils uses for a disabled button.
        mBtnGetSms.setAlpha(0.3f);
        mBtnGetSms.setClickable(false);
    }

    private void enableBtn() {
        mBtnGetSms.setAlpha(1.0f);
        mBtnGetSms.setClickable(true);
    }


    @SuppressLint("ResourceAsColor")
    private void initProtocolText() {
        final String text = ResourceUtils.getStringValue(this, R.string.read_agree_privacy);
        final String userProtocol = ResourceUtils.getStringValue(this, R.string.user_protocol);
        final String privacyPolicy = ResourceUtils.getStringValue(this, R.string.privacy_policy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        //用户协议
        int protocolIndex = text.indexOf(userProtocol);
        // The span covers the label's first occurrence in the sentence, e.g. a four-character
        // label at index 7 covers 7 to 11. A label missing from the sentence gives index -1, which
        // setSpan rejects, so the three string resources must agree.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyPolicyNavigator.openWebView("https://idp.company.example/privacy_v2/agreement", GetSmsActivity.this);
            }
        }, protocolIndex, protocolIndex + userProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvLoginProtocol.setText(spannableStringBuilder);

        // Colours the same range that the click span covers.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#00CED5")), protocolIndex, protocolIndex + userProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvLoginProtocol.setText(spannableStringBuilder);

        //隐私协议
        int privacyIndex = text.indexOf(privacyPolicy);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyPolicyNavigator.openPolicy( GetSmsActivity.this);
            }
        }, privacyIndex, privacyIndex + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvLoginProtocol.setText(spannableStringBuilder);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#00CED5")), privacyIndex, privacyIndex + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpans react to taps.
        mTvLoginProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mTvLoginProtocol.setText(spannableStringBuilder);

    }


    /**
     * Annotations in a library module need R2 constants, while the runtime comparisons below use R
     * ids.
     */
    @OnClick({R2.id.btn_get_sms, R2.id.rl_get_sms_agree, R2.id.iv_login_delete, R2.id.iv_login_wechat})

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_sms) {
            doVerify();
        } else if (id == R.id.rl_get_sms_agree) {
            // Tapping the row toggles the checkbox, which in turn fires its checked-change
            // listener.
            mCbAgree.setChecked(!mCbAgree.isChecked());

        } else if (id == R.id.iv_login_delete) {
            String phone = mEtPhoneNumber.getText().toString();
            // Clearing the text also fires afterTextChanged, which hides the delete icon.
            if (phone != null && phone.length() > 0) {
                mEtPhoneNumber.setText("");
                disableBtn();
            }
        } else if (id == R.id.iv_login_wechat) {
            // WeiXin login needs the agreement, just as the SMS path does.
            if( !mIsAgreePrivacy ) {
                notAgreeTips();
                return;
            }
            weiXinLogin();
        }
    }

    /**
     * Checks the agreement and the number format, then verifies with the device fingerprint. Only
     * a callback whose token and result are both non-null leads to the SMS request.
     */
    public void doVerify() {
        if( !mIsAgreePrivacy ) {
            ToastUtils.showResourceTipWithState(this, R.string.agree_for_use, false);
            return;
        }
        String mobile = getmEtPhoneNumber();
        if (! PhoneValidator.isValidPhoneNumber(mobile)){
            ToastUtils.showMessageWithState(this, "请确认输入正确号码", false);
            return;
        }
        VerifyTokenManager.getInstance().setToken("");
        VerifyTokenManager.getInstance().verify(this, mobile, FingerPrintHelper.getInstance().getFingerprint(), new VerifyListener() {
            @Override
            public void onVerifyResult(VerifyResultBean verifyResultBean) {
                if (verifyResultBean != null && verifyResultBean.getToken() != null) {
                    if (verifyResultBean.getResult() != null) {
                        LoginType.setLoginType("3");
                        // The field is read again inside the callback, so any edit made during
                        // verification is the number that gets sent.
                        mPresenter.sendSmsCode(getmEtPhoneNumber(), verifyResultBean.getToken());
                    }
                }
            }

        });
    }

    public String getmEtPhoneNumber() {
        return mEtPhoneNumber.getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers on the main thread whichever thread posts, so finish() runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseInputSmsActivityEvent(CloseInputSmsEvent event) {
        if (event != null) {
            finish();
        }
    }

    private void weiXinLogin() {
        WeiXinAuthHelper.launchWeiXinAuthPrimary(this, GetSmsActivity.class);
    }
    protected void showPrivacyDlg(){
        // The popup appears only while PrivacyPrefs has no stored agreement.
        if( !PrivacyPrefs.isPrivacyAgreed(this) ) {
            doShowPrivacyDlg(this, this);
        }
    }

    private void notAgreeTips() {
        ToastUtils.showResourceTipWithState(this, R.string.agree_for_use, false);
        disableBtn();
    }

    /**
     * Enables the button for any eleven-character number without the pattern check, which doVerify
     * runs later. It then stores the agreement in LicenceStore and hands the token event and the
     * pingback to AppUtils2.postDelayed.
     */
    private void clickAgree(){
        if( !mIsAgreePrivacy ) {
            notAgreeTips();
            return;
        }
        String number = mEtPhoneNumber.getText().toString();
        if (number != null && number.length() == 11) {
            enableBtn();
        }

        LicenceStore.setAgreed(this, mIsAgreePrivacy);
        AppUtils2.postDelayed(()->{
            TokenEvent event = new TokenEvent("");
            EventBus.getDefault().post(event);
            initAfteAgreePrivacy();
        }, 0);

    }
    private void report(boolean bAgree) {
        PingbackReporter.reportPrivacyAgree(bAgree, this);
    }
    private void initAfteAgreePrivacy(){
        report(true);
    }

    /**
     * Static so any context and activity pair can show it. Touching outside and pressing back are
     * both disabled, so neither closes the popup.
     */
    public static void doShowPrivacyDlg(final Context context, final RxAppCompatActivity activity){
        PrivacyPopup popup = new PrivacyPopup(context, "", activity);
        new com.lxj.xpopup.XPopup.Builder(context).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(popup).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // 屏蔽返回键
        if( keyCode ==  KeyEvent.KEYCODE_BACK ) {
            return false;
        }
        // Only the back key skips super; every other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected GetSmsPresenter createPresenter() {
        return new GetSmsPresenter(this);
    }
}
