/*
 * Shows a full-screen guide overlay built from the dit_guide_main_popup layout. Tapping its
 * rl_dit_guide_main view closes the overlay and records the main guide as seen in GuideStateStore,
 * under the GuideDitMain group and the GuideDitMainKey key. It then calls the listener's
 * onDitGuideMainDismiss. DitMainAdapter reads that stored flag before it offers the share guide,
 * so the share guide can only follow once this overlay has been tapped away.
 */
package com.velreren.dit.main.dit.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.velreren.dit.R;
import com.velreren.dit.helper.GuideStateStore;
import com.velreren.youxi.common.app.AppManager;

import java.lang.ref.WeakReference;

public class DitGuideMainPopUp extends FullScreenPopupView {

    /**
     * Held as a weak reference so the popup does not keep the activity from being collected.
     */
    private WeakReference<Activity> activityRef;
    private onDitGuideMainClickListener listener;

    public interface onDitGuideMainClickListener{
        void onDitGuideMainDismiss();
    }


    public DitGuideMainPopUp(@NonNull Context context, @NonNull Activity activity, @NonNull onDitGuideMainClickListener clickListener) {
        super(context);
        this.activityRef = new WeakReference<Activity>(activity);
        this.listener = clickListener;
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
    protected int getImplLayoutId() {
        return R.layout.dit_guide_main_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.rl_dit_guide_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The flag is written before the listener runs, so code in the listener already
                // sees the main guide as done.
                GuideStateStore.setGuideFlag(AppManager.getInstance().getContext(), true, "GuideDitMain", "GuideDitMainKey");
                listener.onDitGuideMainDismiss();
            }
        });
    }
}
