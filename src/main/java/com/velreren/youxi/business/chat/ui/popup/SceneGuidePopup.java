/*
 * Shows a full-screen guide of five steps, with one of five images visible at a time. onCreate
 * sets up two click handlers, binds the images and then shows step 0. Each tap on the guide area
 * moves to the next step and dismisses after the last image, while the skip text dismisses at
 * once. When quickPeopleTagsFlag is false, each image's bottom margin is reset to zero.
 */
package com.velreren.youxi.business.chat.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.velreren.youxi.R;

import java.lang.ref.WeakReference;

public class SceneGuidePopup extends FullScreenPopupView {

    private final int initialStep = 0;
    /**
     * step is the index of the image on screen, 0 to 4 while showing; stepCount bounds it and must
     * match the cases in showGuideStep.
     */
    private int step = 0;
    private int stepCount = 5;
    /**
     * Held weakly, and only checked for null in setBottomMargin.
     */
    private WeakReference<Activity> activityRef;
    private boolean quickPeopleTagsFlag;

    public SceneGuidePopup(@NonNull Context context, @NonNull Activity activity, boolean quickPeopleTagsFlag) {
        super(context);
        activityRef = new WeakReference<Activity>(activity);
        this.quickPeopleTagsFlag = quickPeopleTagsFlag;
    }

    private ImageView personImage, funcImage, cueImage, cameraImage, timeImage;


    /**
     * Hides every image first, so only the one for this step stays visible; a value outside 0 to 4
     * leaves all of them hidden.
     */
    private void showGuideStep(int step) {
        // 先隐藏所有图片
        hideAllImages();
        switch (step) {
            case 0:
                personImage.setVisibility(View.VISIBLE);
                break;
            case 1:
                funcImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                cueImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                cameraImage.setVisibility(View.VISIBLE);
                break;
            case 4:
                timeImage.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void dismissGuide() {
        dismiss();
    }

    private void bindViews() {
        personImage = findViewById(R.id.iv_guide_scene_person);
        funcImage = findViewById(R.id.iv_guide_scene_func);
        cueImage = findViewById(R.id.iv_guide_scene_cue);
        cameraImage = findViewById(R.id.iv_guide_scene_camera);
        timeImage = findViewById(R.id.iv_guide_scene_time);

        if (!quickPeopleTagsFlag) {
            setBottomMargin(personImage);
            setBottomMargin(funcImage);
            setBottomMargin(cueImage);
            setBottomMargin(cameraImage);
            setBottomMargin(timeImage);
        }
    }

    private void hideAllImages() {
        personImage.setVisibility(View.GONE);
        funcImage.setVisibility(View.GONE);
        cueImage.setVisibility(View.GONE);
        cameraImage.setVisibility(View.GONE);
        timeImage.setVisibility(View.GONE);
    }

    private void setBottomMargin(ImageView iv) {
        if (null == iv) {
            return;
        }
        if (null == activityRef) {
            return;
        }
        // Assumes the image's parent is a RelativeLayout, since its layout params are cast to
        // RelativeLayout.LayoutParams; setLayoutParams then applies the changed margin.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) iv.getLayoutParams();

        layoutParams.bottomMargin = 0;

        iv.setLayoutParams(layoutParams);

    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.rl_scene_guide_area).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: at step 4 a tap makes step 5, which fails the check below and dismisses;
                // the guard keeps step from growing past stepCount.
                if (step < stepCount)
                    step++;
                if (step <= stepCount - 1) {
                    showGuideStep(step);
                } else {
                    dismissGuide();
                }
            }
        });
        findViewById(R.id.tv_guide_scene_jump).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuide();
            }
        });
        // Views must be bound before showGuideStep, because hideAllImages dereferences every image
        // field.
        bindViews();
        showGuideStep(initialStep);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.scene_guide_popup;
    }
}
