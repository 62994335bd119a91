/*
 * Runs one scale-in or scale-out of a bubble's content view, posted by
 * BubblePopupWindow.animateVisibility. It sets the pivot at the bubble's arrow point for the given
 * gravity. It then adds both scale animators and a BubbleScaleListener to the popup's shared
 * AnimatorSet and starts it.
 */
package org.velreren.basecore.widget.bubble;

import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;

class BubbleScaleRunnable implements Runnable {
    final int gravity;
    /**
     * The popup's content view, which is what gets scaled and hidden; it is not the view the
     * bubble points at.
     */
    final View anchor;
    final BubblePopupWindow popup;
    final boolean visible;

    BubbleScaleRunnable(BubblePopupWindow popupWindow, int gravity, View view, boolean visible) {
        this.popup = popupWindow;
        this.gravity = gravity;
        this.anchor = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        // Since this was posted, the window may have been dismissed, or the set released by
        // dismissAndRelease.
        if (!popup.isShowing() || popup.animatorSet == null) {
            return;
        }
        //1放大缩小的基准位置
        int pivotX = 0;
        int pivotY = 0;
        //计算气泡的中心线位置
        float offset;
        View bubbleLayout = popup.bubbleLayout;
        // The pivot sits where the arrow meets the anchor side. For TOP, with the bubble at x 0, y
        // 0, an offset of 40 and a height of 60, it is (40, 60). START, END and any other value
        // keep (0, 0).
        switch (gravity) {
            case Gravity.TOP:
                pivotX = (int) (bubbleLayout.getX() + popup.bubbleLayout.getBubbleOffset());
                pivotY = (int) (bubbleLayout.getY() + bubbleLayout.getMeasuredHeight());
                break;
            case Gravity.BOTTOM:
                pivotX = (int) (bubbleLayout.getX() + popup.bubbleLayout.getBubbleOffset());
                pivotY = (int) bubbleLayout.getY();
                break;
            case Gravity.LEFT: {
                pivotX = (int) (bubbleLayout.getX() + bubbleLayout.getMeasuredWidth());
                offset = popup.bubbleLayout.getBubbleOffset();
                pivotY = (int) (bubbleLayout.getY() + offset);
                break;
            }
            case Gravity.RIGHT: {
                pivotX = (int) bubbleLayout.getX();
                offset = popup.bubbleLayout.getBubbleOffset();
                pivotY = (int) (bubbleLayout.getY() + offset);
                break;
            }
        }
        //2.更新
        anchor.setPivotY(pivotY);
        anchor.setPivotX(pivotX);
        // Keyframes are 0, 1, 1 for a scale-in and 1, 0, 0 for a scale-out; the set runs 800ms to
        // show and 200ms to hide.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(anchor, "scaleX", visible ? 0 : 1f, visible ? 1f : 0, visible ? 1f : 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(anchor, "scaleY", visible ? 0 : 1f, visible ? 1f : 0, visible ? 1f : 0);
        popup.animatorSet.play(scaleX).with(scaleY);
        popup.animatorSet.setDuration(visible ? 800 : 200);
        popup.animatorSet.addListener(new BubbleScaleListener(this));
        popup.animatorSet.start();
    }
}
