/*
 * Shows a centred dialog from the card_rev_redo_popup layout and turns its two button taps into
 * integer option codes for a caller-supplied callback. The buttons are looked up in onCreate, so
 * the layout must contain views with ids tvLaterSee and tvAllow, or setting their listeners would
 * fail there.
 */
package com.velreren.dit.card.rev.ensure.ui.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.dit.R;

import java.lang.ref.WeakReference;

/**
 * Centered popup with two buttons. Each click runs dismiss() first and then reports an option code to
 * the callback: 2 for tvLaterSee, 3 for tvAllow.
 */
public class CardRevRedoPopup extends CenterPopupView {
    private WeakReference<Context> contextRef;
    private CardRevRedoPopupCallBack callback;

    public CardRevRedoPopup(@NonNull Context context, @NonNull CardRevRedoPopupCallBack callback) {
        super(context);
        contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.card_rev_redo_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        this.findViewById(R.id.tvLaterSee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                invokeCallback(2);
            }
        });

        this.findViewById(R.id.tvAllow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                invokeCallback(3);
            }
        });
        initExtra();
    }

    /**
     * 初始化逻辑
     */
    private void initExtra() {

    }

    @Override
    protected void onShow() {
        super.onShow();

    }

    private void invokeCallback(final int value) {
        if (null != callback) {
            callback.onPopupCallback(value);
        }
    }
}
