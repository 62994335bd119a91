/*
 * A centred XPopup dialog built from user_log_off_popup that shows a log-off notice and two
 * actions. onCreate wires the views. The protocol link opens WebViewActivity through the caller's
 * Activity and then closes the popup. The acknowledge button only closes it. When tips is
 * non-empty it replaces the text of the tips view. The Activity is held weakly, so every use of it
 * first checks that it is still there.
 */
package com.velreren.youxi.business.about.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.ui.activity.WebViewActivity;

import java.lang.ref.WeakReference;

/**
 * 用户注销弹窗
 */
public class UserLogOffPopup extends CenterPopupView {

    /**
     * 弱引用持有 Activity
     */
    private WeakReference<Activity> activityRef;

    /**
     * 提示语
     */
    private String tips;

    public UserLogOffPopup(@NonNull Context context, @NonNull Activity fromActivity, @NonNull String tips) {
        super(context);
        // Only a weak reference is kept, so an open popup does not keep the Activity reachable;
        // openProtocolPage checks for a cleared reference.
        activityRef = new WeakReference<>(fromActivity);
        this.tips = tips;
    }

    /**
     * 关闭弹窗
     */
    private void dismissPopup() {
        dismiss();//点击消失弹窗
    }

    /**
     * 显示提示语
     */
    private void showTips() {
        TextView textView = (TextView) findViewById(R.id.tv_user_log_off_tips);
        // A null or empty tips string leaves the layout's own text in the view.
        if (!CommonUtils.isNullOrEmpty(tips)) {
            textView.setText(tips);
        }
    }

    /**
     * 打开注销申请协议页
     */
    private void openProtocolPage(final String url) {
        // Nothing starts once the Activity has been collected, but the click handler still
        // dismisses the popup.
        if (activityRef != null && null != activityRef.get()) {
            Intent intent = new Intent(activityRef.get(), WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("fromPage", 2);
            activityRef.get().startActivity(intent);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.user_log_off_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // 注销申请协议
        View protocolV = findViewById(R.id.tv_user_log_off_protocol);
        protocolV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is started before dismiss, and through the held Activity rather than
                // the popup's context.
                openProtocolPage("https://privacy.example/cancellation.html");
                dismissPopup();
            }
        });

        // 知道了
        View iknowV = findViewById(R.id.tv_user_log_off_i_know);
        iknowV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        //显示提示语
        showTips();
    }
}
