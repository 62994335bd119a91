/*
 * Shows a full-screen scene-list guide that closes on a tap in its guide area. That tap dismisses
 * the popup, calls the listener given to the constructor, and then records the listed flag through
 * GuideSceneHelper using the application context. The listener is invoked only from that click
 * handler.
 */
package com.velreren.youxi.business.main.log.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.main.log.GuideSceneHelper;
import com.velreren.youxi.common.app.AppManager;

import java.lang.ref.WeakReference;

public class SceneListGuidePopup extends FullScreenPopupView {

    private WeakReference<Activity> activityRef;

    public SceneListGuidePopup(@NonNull Context context,
                               @NonNull Activity activity,
                               @NonNull OnSceneGuideClickListener sceneGuideListener) {
        super(context);
        this.activityRef = new WeakReference<>(activity);
        this.sceneGuideListener = sceneGuideListener;
    }

    private void dismissPopup() {
        dismiss();
    }

    /**
     * Within this class, onSceneGuideDismiss is reached only from the guide area's click, so it is
     * not called if the popup closes some other way.
     */
    public interface OnSceneGuideClickListener {
        /**
         * 引导已经消失
         */
        void onSceneGuideDismiss();
    }

    /**
     * Set once in the constructor and used without a null check, so the constructor must receive a
     * non-null listener.
     */
    private OnSceneGuideClickListener sceneGuideListener;

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.rl_scene_list_guide_area)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listed flag is set after dismiss() and the callback. NewLogAdapter only
                        // offers the join guide once this flag is set.
                        dismissPopup();
                        sceneGuideListener.onSceneGuideDismiss();
                        GuideSceneHelper.setGuideSceneListed(AppManager.getInstance().getContext(), true);
                    }
                });
        initViews();
    }

    private void initViews() {

    }

    @Override
    protected int getImplLayoutId() {
        // The layout must contain rl_scene_list_guide_area, or the click wiring in onCreate has no
        // view to attach to.
        return R.layout.scene_guide_main_list_popup;
    }
}
