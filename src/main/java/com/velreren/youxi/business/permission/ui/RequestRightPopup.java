/*
 * Shows a centered popup asking the user for a permission, with an optional description string and
 * icon replacing the layout's defaults. Each of its two buttons dismisses the popup and then
 * reports a code to the callback: 1 for the allow button, 2 for the later button. The description
 * is applied only while the weakly held context can still be obtained.
 */
package com.velreren.youxi.business.permission.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * @Description: 请求应用权限弹框
 */
public class RequestRightPopup extends CenterPopupView {

    private RequestRightsPopupCallback callback;

    /**
     * refreshViews reads this for the string lookup and skips the description once the reference
     * has been cleared.
     */
    private WeakReference<Context> contextRef;

    /**
     * 权限描述
     */
    private int descRes;
    /**
     * 权限对应图标
     */
    private int iconRes;

    /**
     * descRes and iconRes stay 0 here, so refreshViews keeps the layout's own text and icon.
     */
    public RequestRightPopup(@NonNull Context context, @NonNull RequestRightsPopupCallback callback) {
        super(context);
        contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    public RequestRightPopup(@NonNull Context context, @NonNull RequestRightsPopupCallback callback, int descRes, int iconRes) {
        super(context);
        contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.descRes = descRes;
        this.iconRes = iconRes;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.right_request_mobile_system_popup;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    private void refreshViews() {
        // A resource id of 0 or below means none was given; an empty resolved string also keeps
        // the layout text.
        if (descRes > 0 && contextRef.get() != null) {
            TextView tvDesc = findViewById(R.id.tv_reqeust_right_desc);
            String desc = ResourceUtils.getStringValue(contextRef.get(), descRes);
            if (!CommonUtils.isNullOrEmpty(desc)) {
                tvDesc.setText(desc);
            }
        }
        if (iconRes > 0) {
            ImageView imgIcon = findViewById(R.id.iv_reqeust_right_icon);
            ImageLoaderUtils.showResourceImage(iconRes, imgIcon);
        }
    }

    private void invokeCallback(int statusCode) {
        if (callback != null) {
            callback.onRightPopupCallback(statusCode);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.tvLaterSee).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestRightPopup.this.dismiss();
                invokeCallback(2);
            }
        });
        findViewById(R.id.tvAllow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestRightPopup.this.dismiss();
                invokeCallback(1);
            }
        });

        // Runs after super.onCreate, when the layout from getImplLayoutId is in place for the id
        // lookups.
        refreshViews();
    }
}
