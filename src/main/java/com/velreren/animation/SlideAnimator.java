/*
 * Collapses and expands a pair of views: the content view slides right by half the fading view's
 * width while the fading view shrinks and fades out, and the reverse on expand. After collapsing,
 * the content is re-centred by a layout rule and its translation dropped; expand clears that rule
 * before animating back. The side view is hidden before collapsing and shown after expanding.
 */
package com.velreren.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.velreren.mixui.util.SplitScreenHelper;

public class SlideAnimator {

    private View contentView;
    private View sideView;
    private View fadingView;
    private RelativeLayout.LayoutParams layoutParams;

    public SlideAnimator(View contentView, View sideView, View fadingView) {
        this.contentView = contentView;
        this.sideView = sideView;
        this.fadingView = fadingView;
        // The cast requires contentView to be a RelativeLayout child; the same params object is
        // edited to add and clear the centering rule.
        layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
    }

    public void collapse() {
        if (fadingView.getVisibility() == View.GONE) {
            return;
        }

        sideView.setVisibility(View.GONE);
        // The distance contentView travels: half the width that SplitScreenHelper.getViewWidth
        // reports for fadingView.
        final int halfWidth = SplitScreenHelper.getViewWidth(fadingView) / 2;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, halfWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                contentView.setTranslationX(value);
                // Scale falls from 1 to 0 as the translation grows; with halfWidth 200 and value
                // 50 it is 0.75.
                float scale = (halfWidth - value) / halfWidth;
                fadingView.setScaleX(scale);
                fadingView.setScaleY(scale);
                if (scale > 0.5f) {
                    // Alpha runs over the first half of the shrink only: scale 0.75 gives alpha
                    // 0.5, and once scale is 0.5 or below alpha is no longer updated.
                    fadingView.setAlpha((scale - 0.5f) * 2);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadingView.setVisibility(View.GONE);
                // Centering takes over as the layout position, so the translation is reset to 0
                // straight after.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentView.requestLayout();
                contentView.setTranslationX(0);
                super.onAnimationEnd(animation);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    public void expand() {
        if (fadingView.getVisibility() == View.VISIBLE) {
            return;
        }

        final int halfWidth = SplitScreenHelper.getViewWidth(fadingView) / 2;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0); // 0 clears the rule
        contentView.requestLayout();
        contentView.setTranslationX(0);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(halfWidth, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                contentView.setTranslationX(value);
                float scale = (halfWidth - value) / halfWidth;
                if (scale > 0.5f) {
                    fadingView.setVisibility(View.VISIBLE);
                    // The fading view stays hidden for the first half of the slide, then grows
                    // from 0 to 1 over the second half: a raw scale of 0.75 becomes 0.5.
                    scale = (scale - 0.5f) * 2;
                    fadingView.setScaleX(scale);
                    fadingView.setScaleY(scale);
                    fadingView.setAlpha(scale);
                }

            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sideView.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }
}
