/*
 * Shows a centred popup after the user declines the privacy terms. It turns two bracketed titles
 * in its description into green links and offers two buttons. onCreate calls bindViews, which
 * styles the description through applySpans before wiring the buttons. The exit button dismisses
 * the popup, finishes the held activity and exits the app. The other button dismisses it and asks
 * GetSmsActivity to show the privacy dialog again.
 */
package com.velreren.login.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.login.R;
import com.velreren.login.getsms.GetSmsActivity;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.privacy.PrivacyPolicyNavigator;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * 隐私政策 提示框
 */
public class NotAcceptPrivacyPopup extends CenterPopupView {

    private String desc;
    /**
     * Held weakly so the popup does not keep the activity alive; click handlers read it through
     * get(), which returns null once the activity is collected.
     */
    private WeakReference<RxAppCompatActivity> activityRef;
    private Context context;

    public NotAcceptPrivacyPopup(@NonNull Context context, @NonNull String desc, @NonNull RxAppCompatActivity activity) {
        super(context);
        this.desc = desc;
        this.activityRef = new WeakReference<>(activity);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.not_accept_privacy_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bindViews();
    }

    /**
     * Works on the text the layout already put in the view and rebuilds it as a
     * SpannableStringBuilder. For each title, only its first occurrence gets a click span and a
     * green colour span; a title not found in the text is skipped. Empty text returns early and
     * leaves the view untouched.
     */
    private void applySpans(@NonNull TextView tvDesc) {
        String text = tvDesc.getText().toString();
        if (CommonUtils.isNullOrEmpty(text)) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        //服务协议
        String title = StringUtils.getStringRes(context, R.string.service_protocol_bracket);
        // Worked example: a title of length 6 found at index 10 gives spans over 10 to 16, with
        // the end excluded.
        int start = text.indexOf(title);
        if (start >= 0) {
            int end = start + title.length();
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (null != activityRef.get()) {
                        PrivacyPolicyNavigator.openWebViewWithTitle("https://idp.provider.example/privacy_v2/agreement",
                                StringUtils.getStringRes(context, R.string.service_protocol_bracket),
                                activityRef.get());
                    }
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at either
            // edge.
            spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColorValue(context, R.color.light_green)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so
            // the link would be coloured but would not respond.
            tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The second search runs over the same original string, so spans added earlier do not
        // shift its index.
        title = StringUtils.getStringRes(context, R.string.privacy_policy_bracket);
        start = text.indexOf(title);
        if (start >= 0) {
            int end = start + title.length();
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (null != activityRef.get()) {
                        // Runs only while the activity is still alive, and opens the policy page
                        // on top of it.
                        PrivacyPolicyNavigator.openPolicy(activityRef.get());
                    }
                }
            };
            spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColorValue(context, R.color.light_green)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Replaces the plain text with the builder; if neither title matched, the view gets the
        // same characters with no spans.
        tvDesc.setText(spannableStringBuilder);
    }

    private void bindViews() {
        TextView privacyThinkLatter = findViewById(R.id.tv_privacy_think_latter);
        TextView tvPrivacyExit = findViewById(R.id.tv_privacy_ensure_exit);
        TextView tvDesc = findViewById(R.id.tv_privacy_desc);
        applySpans(tvDesc);
        // Order on exit: dismiss the popup, finish the activity if it is still alive, then let
        // AppManager exit the application.
        tvPrivacyExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (activityRef.get() != null) {
                    activityRef.get().finish();
                }
                AppManager.getInstance().exitApp();
            }
        });
        privacyThinkLatter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Passes whatever activity the weak reference still holds, so the privacy dialog
                // is shown again from the same screen.
                if (context != null && activityRef != null) {
                    GetSmsActivity.doShowPrivacyDlg(context, activityRef.get());
                }
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }
}
