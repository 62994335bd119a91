/*
 * Draws a like count as up to three digit images followed by a tiered background image, then plays
 * a short scale pop on the background and a delayed fade-out of the whole row. initViews creates
 * four ImageView children in a fixed order (hundreds, tens, ones, background), and the other
 * methods reach them by index 0 to 3. updateCount takes its digits from LikeBitmaps.digitBitmaps
 * and the background from LikeBitmaps.countBackgrounds, so those arrays must hold at least 10 and
 * 4 entries before the first count above 1 arrives. Both animators are built once and restarted on
 * each update.
 */
package org.velreren.basecore.widget.leonids.like;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.ui.UiUtils;

/**
 * 点赞计数View
 */

public class LikeCountView extends LinearLayout {

    /**
     * Created on the first pop and reused afterwards; it scales child 3 only.
     */
    private AnimatorSet popAnimatorSet;

    /**
     * Created on the first update and reused afterwards; it animates this whole layout's alpha.
     */
    private ObjectAnimator fadeAnimator;

    /**
     * Pop length in milliseconds.
     */
    private Long popDuration = 133L;

    /**
     * Counts above 666 skip the digit and background update but still replay both animations, so
     * the view keeps showing the last number drawn.
     */
    private static int maxCount = 666;
    /**
     * Counts of 1 or less return before anything is drawn or animated.
     */
    private static int minCount = 1;

    /**
     * Background tiers use strict comparisons: 2 to 10 use index 0, 11 to 30 index 1, 31 to 100
     * index 2, and above 100 index 3, so 30 stays in tier 1.
     */
    private static int lowThreshold = 10;
    private static int midThreshold = 30;
    private static int highThreshold = 100;

    public LikeCountView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.BOTTOM);
        // Lets the background's 1.2× pop draw beyond this layout's bounds.
        this.setClipChildren(false);
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                UiUtils.dipToPx(36.0f));
        LinearLayout.LayoutParams backgroundWrap = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        backgroundWrap.leftMargin = UiUtils.dipToPx(5.0f);
        backgroundWrap.rightMargin = UiUtils.dipToPx(5.0f);
        this.removeAllViews();
        // The child order fixed here (0 hundreds, 1 tens, 2 ones, 3 background) is the index
        // contract that updateCount and startPopAnimation rely on.
        for (int i = 0; i < 4; i++) {
            if (i < 3) {
                ImageView num = new ImageView(context);
                if (i == 2) {
                    LinearLayout.LayoutParams ones = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            UiUtils.dipToPx(36.0f)
                    );
                    // A -5dp right margin pulls the ones digit toward the background view, which
                    // has 5dp margins on both sides.
                    ones.rightMargin = UiUtils.dipToPx(-5.0f);
                    this.addView(num, ones);
                } else {
                    this.addView(num, wrap);
                }
            } else {
                ImageView background = new ImageView(context);
                this.addView(background, backgroundWrap);
            }
        }
    }

    private void startFadeAnimation() {
        if (fadeAnimator == null) {
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
            fadeAnimator.setDuration(200);
            // The row holds full opacity for 600ms, then fades to transparent over 200ms.
            fadeAnimator.setStartDelay(600);
            fadeAnimator.setInterpolator(new LinearInterpolator());
        }
        if (!fadeAnimator.isRunning()) {
            fadeAnimator.start();
        } else {
            // A fade already in progress is cancelled and alpha is reset to 1, so the restarted
            // fade begins from a fully visible view.
            fadeAnimator.cancel();
            setAlpha(1.0f);
            fadeAnimator.start();
        }
    }

    private void startPopAnimation() {
        if (popAnimatorSet == null) {
            // Child 3, the background, scales 1 → 1.2 → 1 on both axes over popDuration.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(getChildAt(3),
                    "scaleX", 1.0f, 1.2f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(getChildAt(3),
                    "scaleY", 1.0f, 1.2f, 1.0f);
            popAnimatorSet = new AnimatorSet();
            popAnimatorSet.playTogether(scaleX, scaleY);
            popAnimatorSet.setDuration(popDuration);
            popAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        if (!popAnimatorSet.isRunning()) {
            popAnimatorSet.start();
        } else {
            // Cancel followed by start restarts the pop from scale 1 on each rapid update.
            popAnimatorSet.cancel();
            popAnimatorSet.start();
        }
    }

    /**
     * The caller passes its burst counter. For example, 205 gives hundreds 2, tens 0, ones 5 and
     * background tier 3.
     */
    public void updateCount(int count) {
        if (count <= minCount) {
            return;
        }
        if (count <= maxCount) {
            int hundreds = count/100;
            // The hundreds view is only written when the digit is nonzero and is never cleared
            // here, so it stays empty until the count first reaches 100.
            if (hundreds > 0) {
                ((ImageView)getChildAt(0)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ((ImageView)getChildAt(0)).setImageBitmap(
                        LikeBitmaps.digitBitmaps[hundreds]);
            }
            // Tens is drawn when nonzero, or as 0 when a hundreds digit exists. So 105 shows 1, 0,
            // 5, while 7 leaves the tens view untouched.
            if ((hundreds > 0 && (count %100)/10 == 0)
                    || (count %100)/10 > 0) {
                ((ImageView)getChildAt(1)).setImageBitmap(
                        LikeBitmaps.digitBitmaps[(count %100)/10]);
            }
            ((ImageView)getChildAt(2)).setImageBitmap(
                    LikeBitmaps.digitBitmaps[(count %100)%10]);
            if (count > highThreshold) {
                Bitmap highBg = LikeBitmaps.countBackgrounds[3];
                getChildAt(3).setBackground(new BitmapDrawable(getResources(), highBg));
            } else if (count >  midThreshold) {
                Bitmap midBg = LikeBitmaps.countBackgrounds[2];
                getChildAt(3).setBackground(new BitmapDrawable(getResources(), midBg));
            } else if (count > lowThreshold) {
                Bitmap lowBg = LikeBitmaps.countBackgrounds[1];
                getChildAt(3).setBackground(new BitmapDrawable(getResources(), lowBg));
            } else {
                Bitmap minBg = LikeBitmaps.countBackgrounds[0];
                getChildAt(3).setBackground(new BitmapDrawable(getResources(), minBg));
            }
        }
        // Both animations run on every accepted call, including counts above maxCount.
        startPopAnimation();
        startFadeAnimation();
    }

}
