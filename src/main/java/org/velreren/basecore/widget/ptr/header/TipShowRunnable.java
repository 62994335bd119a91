/*
 * Runnable that HeaderTopTips.postShowTip posts to the layout. It shows the message in the tip and
 * starts a ValueAnimator from 0 to duration, kept in the header's slideAnimator so that
 * cancelSlide can stop it. SlideUpdateListener turns each value into tip and content translations.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.view.View;

class TipShowRunnable implements Runnable {
    final HeaderTopTips tips;
    final String message;
    final int duration;

    TipShowRunnable(HeaderTopTips tips, String message, int duration) {
        this.tips = tips;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (tips.layout == null) {
            return;
        }

        tips.layout.requestLayout();
        tips.layout.bringChildToFront(tips.tipView);
        tips.tipView.setText(message);
        tips.tipView.setVisibility(View.VISIBLE);
        // The range equals the duration, so the values share units with the 200 bands that
        // SlideUpdateListener compares against.
        tips.slideAnimator = ValueAnimator.ofInt(0, duration).setDuration(duration);
        tips.slideAnimator.addUpdateListener(new SlideUpdateListener(this));
        tips.slideAnimator.start();
    }
}
