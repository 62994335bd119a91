/*
 * Full-screen guide popup for the main plan screen. A tap anywhere on its root view closes it,
 * stores a flag through GuidePlanPrefs saying the guide has been seen, and then calls the listener
 * passed in by the caller. The activity is kept only through a WeakReference, so the popup does
 * not keep it alive.
 */
package com.velreren.youxi.business.plan.main.plan.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.guide.util.GuidePlanPrefs;

import java.lang.ref.WeakReference;

public class PlanGuideMainPopUp extends FullScreenPopupView {

    /**
     * Receives the dismiss callback; it is set once in the constructor and is required to be
     * non-null.
     */
    private onPlanGuideMainClickListener listener;
    private WeakReference<Activity> activityRef;

    public PlanGuideMainPopUp(@NonNull Context context, @NonNull Activity activity,
                              @NonNull onPlanGuideMainClickListener listener) {
        super(context);
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.plan_guide_main_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The click handler runs three steps in order: dismiss, persist the seen flag, then
        // notify. The listener therefore runs only after the flag write has been requested.
        findViewById(R.id.rl_plan_guide_main).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanGuideMainPopUp.this.dismiss();
                // Uses the application-wide context from AppManager rather than the popup's own
                // context, so the flag write does not depend on the popup's view context.
                GuidePlanPrefs.writeBoolean(AppManager.getInstance().getContext(), true,
                        "GuidePlanMain",
                        "GuidePlanMainKey");
                listener.onPlanGuideMainDismiss();
            }
        });
    }

    /**
     * Callback for whoever shows this popup, so it can continue once the main guide has been
     * closed.
     */
    public interface onPlanGuideMainClickListener {
        void onPlanGuideMainDismiss();
    }
}
