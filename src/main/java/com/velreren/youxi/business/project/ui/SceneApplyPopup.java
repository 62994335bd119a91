/*
 * Centered popup drawn from scene_commit_apply_popup with two choices. Each choice closes the
 * popup and then reports a fixed selection code to the PopupCallback given by the caller:
 * tvLaterSee sends 1 and tvAllow sends 3.
 */
package com.velreren.youxi.business.project.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;

import java.lang.ref.WeakReference;

public class SceneApplyPopup extends CenterPopupView {

    /**
     * Held strongly, unlike the context, so the callback stays reachable for as long as the popup
     * does.
     */
    private PopupCallback callback;
    private WeakReference<Context> contextRef;

    public SceneApplyPopup(@NonNull Context context, @NonNull PopupCallback callback) {
        super(context);
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    /**
     * 通知回调方法执行
     *
     * @param selectType 弹窗选择类型
     */
    private void notifyCallback(final int selectType) {
        // With no callback set, a button press only calls dismiss().
        if (this.callback != null) {
            this.callback.onClickPopupCallback(selectType);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.scene_commit_apply_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.tvLaterSee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss comes before the callback, so the popup is already dismissed even if the
                // callback throws.
                dismiss();
                notifyCallback(1);
            }
        });

        findViewById(R.id.tvAllow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The code is 3 rather than 2, so a callback must test for 1 and 3 to tell the two
                // buttons apart.
                notifyCallback(3);
            }
        });

        initViews();
    }

    private void initViews() {

    }
}
