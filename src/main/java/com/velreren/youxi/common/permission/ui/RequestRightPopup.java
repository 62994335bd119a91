/*
 * A centered XPopup dialog that asks the user for a permission and reports the choice through
 * RequestRightsPopupCallback. onCreate wires the two buttons. Each button dismisses the popup and
 * then passes 1 for allow or 2 for later. After that, onCreate fills in the optional description
 * text and icon from resource ids.
 */
package com.velreren.youxi.common.permission.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.common.R;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.ResourceUtils;

import java.lang.ref.WeakReference;

public class RequestRightPopup extends CenterPopupView {

    private RequestRightsPopupCallback callback;
    /**
     * Resource ids for the description and icon. They stay 0 when the two-argument constructor is
     * used, and any value of 0 or below keeps what the layout shows.
     */
    private int descResId;
    private int iconResId;

    /**
     * Held weakly so the popup does not keep the context alive; once the context has been cleared,
     * bindContent skips the description.
     */
    private WeakReference<Context> contextRef;

    public RequestRightPopup(@NonNull Context context, @NonNull RequestRightsPopupCallback callback) {
        super(context);
        contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    public RequestRightPopup(@NonNull Context context, @NonNull RequestRightsPopupCallback callback, int desc, int icon) {
        super(context);
        contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.descResId = desc;
        this.iconResId = icon;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.right_request_mobile_system_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tvLaterSee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // 2: declined for now
                notifyCallback(2);
            }
        });
        findViewById(R.id.tvAllow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // 1: allowed
                notifyCallback(1);
            }
        });
        bindContent();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    private void bindContent() {
        // Runs after both listeners are set and changes only the views whose ids were supplied.
        if (descResId > 0 && contextRef.get() != null) {
            TextView textView = findViewById(R.id.tv_reqeust_right_desc);
            String str = ResourceUtils.getStringValue(contextRef.get(), descResId);
            // A null or empty lookup leaves the layout's own text in place instead of blanking it.
            if (false == CommonUtils.isNullOrEmpty(str)) {
                textView.setText(str);
            }
        }
        if (iconResId > 0) {
            ImageView iconImageView = findViewById(R.id.iv_reqeust_right_icon);
            ImageLoaderUtils.showResourceImage(iconResId, iconImageView);
        }
    }

    /**
     * The null check covers the callback field even though both constructors take it as non-null.
     */
    private void notifyCallback(final int result) {
        if (null != callback) {
            callback.onRightPopupCallback(result);
        }
    }

}
