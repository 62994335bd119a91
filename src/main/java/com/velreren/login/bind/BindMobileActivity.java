/*
 * Lets a user whose WeChat login needs a phone number enter one and request its SMS code. Typing
 * updates the delete icon, the underline colour and the send button. Pressing send validates the
 * number and runs VerifyTokenManager's verification with the device fingerprint. Only on a
 * complete result does it ask BindMobilePresenter to send the SMS for this number and the route's
 * userExternalInfoId.
 */
package com.velreren.login.bind;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.login.R;
import com.velreren.login.R2;
import com.velreren.login.getsms.IGetSmsView;
import com.velreren.login.util.ButtonUtils;
import com.velreren.login.util.PhoneValidator;
import com.velreren.login.verify.VerifyListener;
import com.velreren.login.verify.VerifyResultBean;
import com.velreren.login.verify.VerifyTokenManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.FingerPrintHelper;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

@Route(path = "/login/BindMobile")
public class BindMobileActivity extends BaseActivity<IGetSmsView, BindMobilePresenter>
        implements IGetSmsView {

    @BindView(R2.id.tb_login_bind_number) CommonTitleBar mTbBindNumber;
    @BindView(R2.id.et_login_bind_phone) EditText mEtPhoneNumber;
    @BindView(R2.id.btn_login_bind_get_sms) Button mBtnGetSms;
    @BindView(R2.id.view_login_bind_input_line) View mLine;
    @BindView(R2.id.iv_login_bind_delete) ImageView mIvLoginDelete;

    /**
     * Set by ARouter.inject in init from the route extra, and passed unchanged with the number to
     * the presenter.
     */
    @Autowired(name = "userExternalInfoId") String mUserExternalInfoId = "";

    /**
     * The annotation uses R2 ids while the body compares R ids. The delete icon clears a non-empty
     * number and disables the send button. This is the only place the button is disabled.
     */
    @OnClick({R2.id.btn_login_bind_get_sms, R2.id.iv_login_bind_delete})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login_bind_get_sms) {
            verify();
        } else if (id == R.id.iv_login_bind_delete) {
            String phone = mEtPhoneNumber.getText().toString();
            if (phone != null && phone.length() > 0) {
                mEtPhoneNumber.setText("");
                ButtonUtils.setButtonEnabled(mBtnGetSms, false);
            }
        }
    }

    @Override protected int provideContentViewId() {
        return R.layout.login_activity_bind_phone;
    }

    @Override protected BindMobilePresenter createPresenter() {
        return new BindMobilePresenter(this);
    }

    @Override public void init() {
        ARouter.getInstance().inject(this);
    }

    @Override public void initListener() {
        TitleBarUtils.initTitleBar(mTbBindNumber, this);
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any text shows the delete icon, and empty text hides it. At exactly 11 characters, a
            // number that passes PhoneValidator enables the button and turns the line blue. Other
            // lengths turn the line gray but leave the button as it was. For example, deleting one
            // digit of a valid 11-digit number gives 10: the line goes gray and the button stays
            // enabled.
            @SuppressLint("ResourceAsColor") @Override public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mIvLoginDelete.setVisibility(View.VISIBLE);
                } else {
                    mIvLoginDelete.setVisibility(View.GONE);
                }

                if (s.length() == 11) {
                    String phone = getEtPhoneNumber();

                    if (PhoneValidator.isValidPhoneNumber(phone)) {
                        ButtonUtils.setButtonEnabled(mBtnGetSms, true);
                        mLine.setBackgroundColor(getResources().getColor(R.color.blue));
                    }
                } else {
                    mLine.setBackgroundColor(getResources().getColor(R.color.dividerGray));
                }
            }
        });
    }

    /**
     * 校验
     */
    public void verify() {
        // The number is checked again here because the button can stay enabled after edits. An
        // invalid number gets a toast and no request.
        String phone = getEtPhoneNumber();
        if (!PhoneValidator.isValidPhoneNumber(phone)) {
            ToastUtils.showSuccessMessage(this, "请确认输入正确号码");
            return;
        }

        doVerify(phone, mUserExternalInfoId);
    }

    public String getEtPhoneNumber() {
        return mEtPhoneNumber.getText().toString();
    }

    /**
     * 验证
     */
    private void doVerify(final String phoneNumber, final String userExternalInfoId) {
        // The presenter is called only when the result has both a token and a result value;
        // otherwise nothing is shown. requestBindMobile then sends the token VerifyTokenManager
        // holds.
        VerifyTokenManager.getInstance().verify(this, phoneNumber, FingerPrintHelper.getInstance().getFingerprint(),
                new VerifyListener() {
                    @Override public void onVerifyResult(VerifyResultBean resultBean) {
                        if (resultBean != null && resultBean.getToken() != null
                                && resultBean.getResult() != null) {
                            mPresenter.requestBindMobile(phoneNumber, userExternalInfoId);
                        }
                    }
                });
    }
}
