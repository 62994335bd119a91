/*
 * Shows a centered confirmation popup for deleting a card type. The popup inflates its layout,
 * wires its two buttons once when it is created, and hands the chosen code to the callback given
 * in the constructor. Each button closes the popup before it reports the choice.
 */
package com.velreren.dit.card.supply.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.dit.R;
import com.velreren.youxi.common.ui.listener.IPopupSelectBtnCallback;

public class DeleteCardTypePopup extends CenterPopupView {

    private IPopupSelectBtnCallback callback;

    public DeleteCardTypePopup(@NonNull Context context, @NonNull IPopupSelectBtnCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.delete_card_type_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bindButtons();
    }

    // Callback codes: 1 = cancel, 2 = delete
    private void bindButtons() {
        TextView tvCancel = findViewById(R.id.tv_delete_card_pop_cancel);
        TextView tvDelete = findViewById(R.id.tv_delete_card_pop_delete);

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the callback runs, so whatever the callback shows
                // next does not appear on top of this popup.
                dismiss();
                // @NonNull on the constructor is only an annotation, so a null callback can still
                // arrive; in that case the click just closes the popup.
                if(callback != null) {
                    callback.clickCallBack(1);
                }
            }
        });
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(callback != null) {
                     callback.clickCallBack(2);
                }
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }


}
