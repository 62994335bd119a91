/*
 * Slides a view in and out by animating its RelativeLayout right margin between 0 and -margin over
 * 300 ms on a decelerating curve. A second view is hidden before the slide-out starts and shown
 * again after the slide-in ends. Each method returns early when the target already has its end
 * visibility, so a repeated call does not restart the slide.
 */
package com.velreren.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public class MarginAnimator {

    private View targetView;
    private View otherView;
    private int margin;
    private RelativeLayout.LayoutParams layoutParams;

    public MarginAnimator(int margin, View otherView, View targetView) {
        this.margin = margin;
        this.otherView = otherView;
        this.targetView = targetView;
        // The cast requires targetView to sit in a RelativeLayout; this params object is kept and
        // edited in place on every frame, then requestLayout makes the change visible.
        layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();

    }

    public void slideOut() {
        if (targetView.getVisibility() == View.GONE) {
            return;
        }

        otherView.setVisibility(View.GONE);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, margin);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Negated so the margin moves from 0 toward -margin; with margin 200 an animated
                // value of 120 gives rightMargin -120.
                layoutParams.rightMargin = (int) (-1 * value);
                targetView.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the last frame, so the whole slide stays visible and a
                // later slideIn passes its guard.
                targetView.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    public void slideIn() {
        if (targetView.getVisibility() == View.VISIBLE) {
            return;
        }

        targetView.setVisibility(View.VISIBLE);
        // Starts from the fully hidden margin so the first frame does not jump from wherever the
        // margin was left.
        layoutParams.rightMargin = -1 * margin;
        targetView.requestLayout();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(margin, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                layoutParams.rightMargin = (int) (-1 * value);
                targetView.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                otherView.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }
}
