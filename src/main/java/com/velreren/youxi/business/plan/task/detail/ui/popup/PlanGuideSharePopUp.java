/*
 * Attached popup that inflates a share-guide layout. When it is dismissed, it stores true under
 * the GuidePlanShare / GuidePlanShareKey preference so that other code can check that flag.
 */
package com.velreren.youxi.business.plan.task.detail.ui.popup;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.guide.util.GuidePlanPrefs;

import java.lang.ref.WeakReference;

public class PlanGuideSharePopUp extends AttachPopupView {

    /**
     * Holds the activity without keeping it alive after it is destroyed.
     */
    private WeakReference<Activity> activityWeakReference;

    public PlanGuideSharePopUp(@NonNull Context context, @NonNull Activity activity) {
        super(context);
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.plan_guide_share_wechat;
    }

    @Override
    protected void onDismiss() {
        // Uses the application context from AppManager rather than the popup's own context to
        // write the flag.
        GuidePlanPrefs.writeBoolean(AppManager.getInstance().getContext(), true, "GuidePlanShare", "GuidePlanShareKey");
    }
}
