/*
 * Finishes a bubble's scale animation. At the end of a scale-out it hides the content view and
 * removes the window through dismissSafely; at the start of a scale-in it makes the content
 * visible.
 */
package org.velreren.basecore.widget.bubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class BubbleScaleListener extends AnimatorListenerAdapter {

    final BubbleScaleRunnable owner;

    BubbleScaleListener(BubbleScaleRunnable bubbleScaleRunnable) {
        owner = bubbleScaleRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!owner.visible) {
            owner.anchor.setVisibility(View.GONE);
            owner.popup.dismissSafely();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (owner.visible) {
            owner.anchor.setVisibility(View.VISIBLE);
        }
    }
}
