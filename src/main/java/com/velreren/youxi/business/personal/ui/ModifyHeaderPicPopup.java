/*
 * Shows a bottom popup, inflated from modify_header_pic_popup, with two actions: pick an image
 * from the gallery through ImagePickUtils, or cancel. Either button closes the popup after its
 * click. The hosting activity is held only through a WeakReference so the popup does not keep it
 * reachable, which is why the gallery launch first checks that the reference still resolves.
 */
package com.velreren.youxi.business.personal.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.common.utils.ImagePickUtils;

import java.lang.ref.WeakReference;

public class ModifyHeaderPicPopup extends BottomPopupView {
    /**
     * Read with get() at click time, not at construction, because the activity may be gone by
     * then.
     */
    private WeakReference<Activity> activityRef;

    public ModifyHeaderPicPopup(@NonNull Context context, @NonNull Activity activity) {
        super(context);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onCreate() {
        // Listeners are attached after super.onCreate() so that findViewById looks inside the
        // inflated implementation layout.
        super.onCreate();
        //手机相册
        findViewById(R.id.tv_header_pic_popup_select_from_albm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the activity is gone, the gallery is skipped. The popup still closes through
                // dismiss() either way.
                if (activityRef.get() != null) {
                    ImagePickUtils.pickImageFromGallery(activityRef.get());
                }
                ModifyHeaderPicPopup.this.dismiss();
            }
        });

        //取消选择
        findViewById(R.id.tv_header_pic_popup_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyHeaderPicPopup.this.dismiss();
            }
        });

        setupViews();
    }

    private void setupViews() {

    }

    @Override
    protected int getImplLayoutId() {
        // This layout must contain both ids used in onCreate; if one is missing, findViewById
        // returns null and setting its listener throws.
        return R.layout.modify_header_pic_popup;
    }
}
