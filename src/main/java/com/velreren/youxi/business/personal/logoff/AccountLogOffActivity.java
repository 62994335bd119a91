/*
 * Account cancellation screen. It shows the warning text with the product list tinted, and the
 * confirm button opens a confirmation popup. The activity is both the view and the popup's
 * callback, and only choice 2 from the popup makes the presenter send the unregister request.
 */
package com.velreren.youxi.business.personal.logoff;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.lxj.xpopup.XPopup.Builder;
import com.velreren.youxi.R;
import com.velreren.youxi.business.personal.logoff.ui.AccountLogOffEnsureCallback;
import com.velreren.youxi.business.personal.logoff.ui.AccountLogOffEnsurePopup;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * 账号注销
 */
public class AccountLogOffActivity extends BaseActivity<IAccountLogOffView, AccountLogOffPresenter> implements IAccountLogOffView, AccountLogOffEnsureCallback {
    /**
     * These fields are assigned by AccountLogOffActivity_ViewBinding, which throws if any of the
     * ids is missing from the layout.
     */
    @BindView(R.id.tb_account_log_off)
    CommonTitleBar mTb;
    @BindView(R.id.btn_ensure_log_off)
    Button mBtnEnsureLogOff;
    @BindView(R.id.tv_tips_fourth_section)
    TextView mTvFourthTips;


    /**
     * Tints everything after the "产品包括：" marker light green, up to the end of the text. It returns
     * with the layout's own text when the string is empty, when the marker is absent, or when the
     * marker is at index 0.
     */
    @Override
    public void initData() {
        String fullText = ResourceUtils.getStringValue(AccountLogOffActivity.this, R.string.warm_tips_fourth_section);
        if (CommonUtils.isNullOrEmpty(fullText)) {
            return;
        }
        int patternIndex = fullText.indexOf("产品包括：");
        if (patternIndex <= 0) {
            return;
        }
        // 5 is the marker's length, so the span starts just after its full-width colon. For
        // example, a marker at index 20 in a 60-character string tints characters 25 to 60.
        int startIndex = patternIndex + 5;
        int endIndex = fullText.length();
        // If the marker ends the string, startIndex equals endIndex, and the text is left
        // unstyled.
        if (startIndex > 0
            && endIndex > 0
            && startIndex < endIndex) {
            SpannableString spanString = new SpannableString(fullText);
            spanString.setSpan(new ForegroundColorSpan(ResourceUtils.getColorValue(AccountLogOffActivity.this, R.color.light_green)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvFourthTips.setText(spanString);
        }
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
        // The lambda sends the click to btnClick, which also checks the view id.
        mBtnEnsureLogOff.setOnClickListener(v -> btnClick(v));
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {

    }

    private void btnClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ensure_log_off) {
            displayEnsurePopup(this, this);
        }
    }

    /**
     * The method is static, so it holds no reference beyond its arguments. Touching outside the
     * popup dismisses it.
     */
    private static void displayEnsurePopup(final Context activity,
                                                   @NonNull AccountLogOffEnsureCallback callback) {
        AccountLogOffEnsurePopup templatePopup = new AccountLogOffEnsurePopup(activity, callback);
        Builder builder = new Builder(activity);
        builder.dismissOnTouchOutside(Boolean.TRUE).asCustom(templatePopup).show();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_account_log_off;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLogOffEnsureCallback(int clickValue) {
        // Any clickValue other than 2 is ignored, so the screen stays open with no request sent.
        if (2 == clickValue) {
            mPresenter.logOff();
        }
    }

    @Override
    protected AccountLogOffPresenter createPresenter() {
        return new AccountLogOffPresenter(this);
    }
}
