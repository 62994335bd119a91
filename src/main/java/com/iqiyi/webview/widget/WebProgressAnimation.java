package com.iqiyi.webview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Animates a progress value from one fraction to another and reports each step to its callback.
 */
public class WebProgressAnimation {

    private final AnimationCallback callback;
    private ValueAnimator animator;

    public WebProgressAnimation(AnimationCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts a new animation, cancelling the running one first.
     */
    public void start(float from, float to, int duration) {
        invalidate();
        final ValueAnimator current = ValueAnimator.ofFloat(from, to);
        current.setDuration(duration);
        current.setInterpolator(new DecelerateInterpolator());
        current.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                callback.onCalc((float) animation.getAnimatedValue());
            }
        });
        current.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                callback.onStart();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                callback.onCancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    callback.onFinish();
                }
            }
        });
        animator = current;
        current.start();
    }

    /**
     * Cancels the running animation, if any.
     */
    public void invalidate() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    public interface AnimationCallback {
        void onStart();

        void onCalc(float value);

        void onFinish();

        void onCancel();
    }
}
