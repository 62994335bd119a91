/*
 * Guide popup for the plan task area, shown attached to an anchor view, which records the task
 * guide as seen whenever it closes.
 */
package com.velreren.youxi.business.plan.main.plan.ui;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.guide.util.GuidePlanPrefs;

import java.lang.ref.WeakReference;

/**
 * Guide popup attached to an anchor view. Its seen flag is written in the onDismiss() override, not on a
 * click.
 */
public class PlanGuideTaskPopUp extends AttachPopupView {
    private WeakReference<Activity> activityRef;

    public PlanGuideTaskPopUp(@NonNull Context context,@NonNull Activity activity) {
        super(context);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.plan_guide_task_popup;
    }

    /**
     * Because the flag is written here, every way of closing the popup marks the guide as seen,
     * including a tap outside it and a programmatic dismiss.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        GuidePlanPrefs.writeBoolean(AppManager.getInstance().getContext(),
                true,
                "GuidePlanTask",
                "GuidePlanTaskKey");
    }
}
