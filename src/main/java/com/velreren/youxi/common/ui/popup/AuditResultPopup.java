/*
 * Popup that shows the outcome of an audit with a description. It closes itself five seconds after
 * it is built, or, when tapped, closes and opens the detail page for the notification. onCreate
 * wires the tap handler and then fills the views. A failure swaps in the failure image and title,
 * while success keeps whatever the layout defines.
 */
package com.velreren.youxi.common.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.PositionPopupView;
import com.velreren.youxi.common.R;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.json.JsonUtils;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.common.utils.UiUtils;

import java.lang.ref.WeakReference;

/**
 * 审核结果弹窗
 */
public class AuditResultPopup extends PositionPopupView {

    public static int popupMarginDp = 56;
    /**
     * Milliseconds from onCreate to the automatic dismissal scheduled in showResult.
     */
    private final int autoDismissDelay = 5000;
    private WeakReference<Activity> activityRef;
    private boolean success = false;
    private String resultText;
    private NotificationEntity notification;

    /**
     * 审核结果弹窗
     */
    public AuditResultPopup(@NonNull Context context, @NonNull String resultStr, boolean isSuc,
                            @NonNull Activity activity, NotificationEntity bean) {
        super(context);
        resultText = resultStr;
        success = isSuc;
        activityRef = new WeakReference<>(activity);
        notification = bean;
    }

    private void showResult() {
        ImageView iv_audit_result = (ImageView) findViewById(R.id.iv_audit_result);

        TextView tv_project_pop_result = (TextView) findViewById(R.id.tv_project_pop_result);
        TextView tv_project_pop_result_desc = (TextView) findViewById(R.id.tv_project_pop_result_desc);
        if (!success) {
            ImageLoaderUtils.showResourceImage(R.drawable.audit_fail, iv_audit_result);
            tv_project_pop_result.setText(R.string.audit_fail);
        }
        tv_project_pop_result_desc.setText(resultText);

        AppUtils2.postDelayed(() -> {
            dismissSafely();
        }, autoDismissDelay);

    }


    /**
     * Wraps dismiss() for the delayed call, so an exception there goes to UiUtils.handleException
     * instead of escaping the posted runnable.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception ex) {
            UiUtils.handleException(ex);
        }
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.audit_result_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Dismisses first, then passes the notification serialized to JSON, along with false, to
        // the detail route.
        findViewById(R.id.rl_audit_result).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                //跳转到详情
                RouterNavigator.navigateToMsgDetail(JsonUtils.toJsonString(notification), false);
            }
        });

        showResult();
    }
}
