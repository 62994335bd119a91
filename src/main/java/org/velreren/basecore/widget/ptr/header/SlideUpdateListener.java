/*
 * The ValueAnimator from TipShowRunnable produces values from 0 to its duration. Below 200, the
 * tip moves from -tipHeight to 0, the content moves from 0 down to tipHeight, and the tip's alpha
 * rises from 0.5 to 1. Above duration - 200 the same translations run in reverse; between the two
 * bands nothing changes.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;

/**
 * Slides the tip and the content in during the first 200ms and back out during the last 200ms.
 */
class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TipShowRunnable runnable;

    SlideUpdateListener(TipShowRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        float dy;
        float fraction;
        // Example: tipHeight 135 and value 100 give fraction 0.5 and dy 67.5, so the tip sits at
        // -67.5, its alpha is 0.75 and the content is at 67.5.
        if (value < 200) {
            fraction = value / 200.0F;
            dy = fraction * runnable.tips.tipHeight;
            runnable.tips.tipView.setTranslationY(dy - runnable.tips.tipHeight);
            runnable.tips.tipView.setAlpha(0.5f + fraction * 0.5f);
            runnable.tips.layout.getContentView().setTranslationY(dy);
        } else if (value > runnable.duration - 200) {
            fraction = (runnable.duration - value) / 200.0F;
            dy = fraction * runnable.tips.tipHeight;
            runnable.tips.tipView.setTranslationY(dy - runnable.tips.tipHeight);
            runnable.tips.layout.getContentView().setTranslationY(fraction * runnable.tips.tipHeight);
        }
    }
}
