/*
 * Popup with a partial shadow that inflates the task detail help layout. It keeps the activity and
 * an invite flag given at construction. Its lifecycle overrides only call through to the library.
 */
package com.velreren.youxi.business.plan.main.plan.ui;

import android.app.Activity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.velreren.youxi.R;

public class TaskDetailHelpPopup extends PartShadowPopupView {
    private Activity activity;
    TextView textView;
    private boolean haveInvitePeopleFlag;
    /**
     * The activity serves both as the popup's context and as the stored reference.
     */
    public TaskDetailHelpPopup(@NonNull Activity context,final boolean haveInvitePeopleFlag) {
        super(context);
        this.activity = context;
        this.haveInvitePeopleFlag = haveInvitePeopleFlag;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.plan_task_detail_help_popup;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }
}
