/*
 * Centered two-button popup that reports the user's choice to a callback supplied by the caller.
 * onCreate binds both buttons once the layout from getImplLayoutId is inflated. Each button first
 * dismisses the popup and then passes ACTION_CANCEL or ACTION_CONFIRM to the callback.
 */
package com.velreren.youxi.business.project.create;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;

public class PhotographerPopup extends CenterPopupView {
    /**
     * Action codes handed to IPopupSelectBtnCallback.clickCallBack, so receivers compare the int
     * they get against these two values.
     */
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_CONFIRM = 2;

    private IPopupSelectBtnCallback callback;

    public PhotographerPopup(@NonNull Context context, @NonNull IPopupSelectBtnCallback callback) {
        super(context);
        this.callback = callback;
    }

    private void bindButtons() {
        TextView cancelTv = findViewById(R.id.tv_photographer_pop_cancel);
        TextView confirmTv = findViewById(R.id.tv_photographer_pop_confirm);
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismissal happens before the callback, so the popup is already closing when the
                // receiver reacts, and a null callback only skips the notification.
                if (callback != null) {
                    callback.clickCallBack(ACTION_CANCEL);
                }
            }
        });

        confirmTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.clickCallBack(ACTION_CONFIRM);
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.photographer_popup;
    }


    @Override
    protected void onShow() {
        super.onShow();

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bindButtons();
    }

}
