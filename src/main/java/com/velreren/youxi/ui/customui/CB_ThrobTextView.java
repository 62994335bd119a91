/*
 * A TextView that shows a count capped at "99+" and can animate that count up from zero.
 */
package com.velreren.youxi.ui.customui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

/**
 * 自定义数字FLow
 *
 */
public class CB_ThrobTextView extends TextView {
    float number;

    public CB_ThrobTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        // Values above 99 are displayed as 99+, but the exact value is still stored in number.
        if (number > 99) {
            setText("99+");
        } else {
            setText("" + number);
        }
    }

    public void showNumberWithAnimation(int number) {
        if (number > 99)
            number = 100;
        // Zero is raised to 1, so the animation always counts at least one step.
        if (number == 0) {
            number = 1;
        }
        ObjectAnimator animator =
                ObjectAnimator.ofInt(this, "number", 0, number);
        // The duration grows with the square of the target: 100 gives 200 + 1000 = 1200 ms, 10
        // gives 210 ms, and 1 gives 200 ms after truncation.
        animator.setDuration((long) (200 + (0.1 * (number * number))));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

}
