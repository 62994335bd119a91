/*
 * Shows the centred privacy-consent popup, whose description carries three links: user agreement,
 * privacy policy and the third-party SDK list. Each link opens through PrivacyPolicyNavigator with
 * the weakly held activity. onCreate calls bindViews, which makes the description scroll, adds the
 * link spans and wires the two buttons. Agreeing dismisses the popup, stores consent as true in
 * PrivacyPrefs and reports it through PingbackReporter. Disagreeing dismisses it, stores false and
 * opens NotAcceptPrivacyPopup, which offers to exit or to see the privacy dialog again.
 */
package com.velreren.login.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.login.R;
import com.velreren.login.util.PrivacyPrefs;
import com.velreren.youxi.common.mypingback.PingbackReporter;
import com.velreren.youxi.common.privacy.PrivacyPolicyNavigator;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * 隐私政策 提示框
 */
public class PrivacyPopup extends CenterPopupView {

    private String desc;
    /**
     * Weak so the popup does not keep the activity alive; each link handler checks get() for null
     * before navigating.
     */
    private WeakReference<RxAppCompatActivity> activityRef;
    private Context context;

    public PrivacyPopup(@NonNull Context context, @NonNull String desc, @NonNull RxAppCompatActivity activity) {
        super(context);
        this.desc = desc;
        this.activityRef = new WeakReference<>(activity);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.privacy_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bindViews();
    }

    /**
     * Rebuilds the text already in the view, giving the first occurrence of each of three titles a
     * click span and a green colour span. A title that is not found is skipped, and empty text
     * returns without changes.
     */
    private void applySpans(@NonNull TextView tvDesc) {
        String text = tvDesc.getText().toString();
        if (CommonUtils.isNullOrEmpty(text)) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        //用户协议
        String title = StringUtils.getStringRes(context, R.string.iqiyi_user_protocol_bracket);
        // Worked example: a bracketed title of length 8 found at index 4 gives spans over 4 to 12,
        // with the end excluded.
        int start = text.indexOf(title);
        if (start >= 0) {
            int end = start + title.length();
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (null != activityRef.get()) {
                        // The page title comes from the string resource without brackets, while
                        // the text search used the bracketed one.
                        PrivacyPolicyNavigator.openWebViewWithTitle("https://idp.provider.example/privacy_v2/agreement",
                                StringUtils.getStringRes(context, R.string.iqiyi_user_protocol),
                                activityRef.get());
                    }
                }
            };
            spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColorValue(context, R.color.light_green)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This replaces the ScrollingMovementMethod set in bindViews, but LinkMovementMethod
            // extends ScrollingMovementMethod, so the description still scrolls.
            tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }

        //隐私政策
        title = StringUtils.getStringRes(context, R.string.iqiyi_privacy_policy_bracket);
        // Searches the original string again, so earlier spans do not shift the index.
        start = text.indexOf(title);
        if (start >= 0) {
            int end = start + title.length();
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (null != activityRef.get()) {
                        PrivacyPolicyNavigator.openPolicy(activityRef.get());
                    }
                }
            };
            spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColorValue(context, R.color.light_green)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }

        //第三方SDK目录
        title = StringUtils.getStringRes(context, R.string.third_sdk_directory_);
        // One string resource is searched in the text and a different one titles the opened page.
        start = text.indexOf(title);
        if (start >= 0) {
            int end = start + title.length();
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (null != activityRef.get()) {
                        PrivacyPolicyNavigator.openWebViewWithTitle("https://gateway.provider.example/mamsapp/static/common/sdklist.html",
                                StringUtils.getStringRes(context, R.string.third_sdk_directory),
                                activityRef.get());
                    }
                }
            };
            spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColorValue(context, R.color.light_green)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Setting the builder replaces the plain text; with no matches it sets the same characters
        // without spans.
        tvDesc.setText(spannableStringBuilder);
    }

    private void bindViews() {
        TextView privacyDisagree = findViewById(R.id.tv_privacy_disagree);
        TextView privacyAgree = findViewById(R.id.tv_privacy_agree);
        TextView tvDesc = findViewById(R.id.tv_privacy_desc);
        // Set before applySpans so the long description scrolls even when no link title matches.
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        applySpans(tvDesc);
        privacyDisagree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Refusal is stored before the follow-up popup opens, so anything reading
                // PrivacyPrefs afterwards sees false.
                PrivacyPrefs.setPrivacyAgreed(context, false);
                showNotAcceptPopup();
            }
        });
        privacyAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PrivacyPrefs.setPrivacyAgreed(context, true);
                // Only the agree path reports; disagreeing stores false without a report.
                reportAgreement(true);
            }
        });
    }

    private void reportAgreement(boolean agreeFlag) {
        // Passes the activity from the weak reference, which is null once the activity is
        // collected.
        PingbackReporter.reportPrivacyAgree(agreeFlag, activityRef.get());
    }

    private void showNotAcceptPopup() {
        // Built with an empty description; touching outside and pressing back are both turned off,
        // so the user must pick one of its two buttons.
        NotAcceptPrivacyPopup notAcceptPrivacyPopup = new NotAcceptPrivacyPopup(context, "", activityRef.get());
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(notAcceptPrivacyPopup)
                .show();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }
}
