/*
 * A centered XPopup dialog, using the delete_task_popup layout, that asks whether to delete a
 * task. It reports the tapped button through an IPopupSelectBtnCallback: 1 for cancel, 2 for
 * delete. Its click listeners are attached in onCreate, so a caller only builds the popup and
 * shows it.
 */
package com.velreren.youxi.business.plan.task.modify.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.project.create.IPopupSelectBtnCallback;

public class DeleteTaskPopup extends CenterPopupView {

    /**
     * Set only in the constructor, yet both listeners still check it for null.
     */
    private IPopupSelectBtnCallback callback;

    public DeleteTaskPopup(@NonNull Context context, @NonNull IPopupSelectBtnCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.delete_task_popup;
    }

    /**
     * Both buttons call dismiss() before reporting their code, so the callback runs after that call.
     */
    private void initClickListeners() {
        TextView cancel = findViewById(R.id.tv_delete_card_pop_cancel);
        TextView delete = findViewById(R.id.tv_delete_card_pop_delete);

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(callback != null) {
                    callback.clickCallBack(1);
                }
            }
        });

        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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

    @Override
    protected void onCreate() {
        super.onCreate();
        // Each onCreate call sets the listeners again, replacing any earlier ones on the same
        // buttons.
        initClickListeners();
    }
}
