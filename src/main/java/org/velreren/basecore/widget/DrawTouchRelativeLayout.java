/*
 * Pairs a DrawTouchDelegate, which paints its stroke over the children in dispatchDraw, with an
 * optional long-press flow shown as a Lottie animation. Only one touch listener is active at a
 * time: setDrawTouch installs or drops the delegate, a non-null setOnLongClickListener replaces it
 * with a timer listener, and a null one reinstalls it. A press posts the animation at the
 * long-press timeout and the long click at that timeout plus ANIM_DELAY, and releasing earlier
 * cancels both. The animating flag and LottieAnimationListener report when the animation starts
 * and when it is cancelled.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.velreren.baselib.utils.ui.UiUtils;

public class DrawTouchRelativeLayout extends RelativeLayout {

    /**
     * Milliseconds the animation plays after the long-press timeout before the long click fires.
     */
    private static final long ANIM_DELAY = 1500;
    /**
     * When true, releasing while the animation is showing cancels it without performing a click.
     */
    private boolean noJumpAfterCancel;
    public interface LottieAnimationListener {
        void onStartAni();
        void onCancelAni();
    }


    /**
     * There is no pending cover, so no CoverView is added and the stroke is drawn in dispatchDraw
     * instead.
     */
    DrawTouchDelegate touchDelegate = new DrawTouchDelegate(this);

    public DrawTouchRelativeLayout(Context context) {
        super(context);
    }

    public DrawTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the cover and stroke sit on top of them.
        super.dispatchDraw(canvas);
        touchDelegate.draw(canvas);
    }

    public boolean isAnimating() {
        return animating;
    }

    private boolean animating = false;
    private LottieAnimationView animView;


    public boolean cancelCover() {
        return touchDelegate.cancelCover();
    }

    public void resetDrawing() {
        touchDelegate.reset();
    }

    /**
     * 设置华丽丽的绘制
     */
    public void setDrawTouch(boolean enable) {
        touchDelegate.setDrawTouch(enable);
        // Passing false drops the touch listener entirely, which also removes any long-press
        // listener set by setOnLongClickListener.
        setOnTouchListener(enable ? touchDelegate : null);
    }


    public void setInteractiveListener(final DrawTouchDelegate.IInteractiveListener listener) {
        touchDelegate.setInteractiveListener(listener);
    }

    public void setNoJumpAfterCancelAni(boolean noJumpAfterCancel) {
        this.noJumpAfterCancel = noJumpAfterCancel;
    }

    private long pressTime;
    private float downX;
    private float downY;
    private OnLongClickListener longClickListener;
    private Runnable longPressRunnable;

    @Override
    public void setOnLongClickListener(@Nullable final OnLongClickListener l) {
        // A null listener turns long press off: pressTime is zeroed and the drawing delegate
        // becomes the touch listener again. super is not called in either branch, so long presses
        // are handled only by the timers below.
        if (l == null) {
            pressTime = 0;
            setOnTouchListener(touchDelegate);
            return;
        }
        longClickListener = l;
        // The composition loads asynchronously, and until onResult runs animView stays null. Until
        // then, both runnables skip their animation steps, but the long click itself still fires.
        LottieCompositionFactory.fromAsset(getContext(), "ad_long_press.json").addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                animView = new LottieAnimationView(getContext());
                animView.setComposition(result);
            }
        });
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // the animation may not have been loaded yet
                if (animView != null) {
                    animView.setVisibility(View.GONE);
                    removeView(animView);
                }
                touchDelegate.vibrate(DrawTouchDelegate.VIBRATE_DURATION);
                if (null != longClickListener) {
                    longClickListener.onLongClick(DrawTouchRelativeLayout.this);
                }
            }
        };
        // Replaces the delegate as the touch listener, so the drawing gets no touches while a
        // long-click listener is set.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Example with a 500 ms timeout: the animation starts at 500 ms and the long
                    // click fires at 2000 ms.
                    postDelayed(showAnimRunnable, ViewConfiguration.getLongPressTimeout());
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout() + ANIM_DELAY);
                    // The press time and point feed the release check and the animation's
                    // position.
                    pressTime = System.currentTimeMillis();
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    animating = false;
                    removeCallbacks(showAnimRunnable);
                    removeCallbacks(longPressRunnable);
                    long duration = System.currentTimeMillis() - pressTime;
                    // This branch handles a release before the long click fires. Past the timeout,
                    // it cancels a loaded animation and then clicks unless noJumpAfterCancel is
                    // set; before the timeout, it simply clicks. In the 500 ms example, releasing
                    // at 1200 ms cancels the animation, and releasing at 300 ms just clicks.
                    if (duration < ViewConfiguration.getLongPressTimeout() + ANIM_DELAY) {
                        if (duration > ViewConfiguration.getLongPressTimeout()) {
                            if (animView != null) {
                                animView.cancelAnimation();
                                removeView(animView);
                                if (noJumpAfterCancel) {
                                    return true;
                                }
                            }
                        }
                        return performClick();
                    } else if (pressTime == 0) {
                        return performClick();
                    }
                    // The long click has already run, so the release is consumed without a click.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    animating = false;
                    removeCallbacks(showAnimRunnable);
                    removeCallbacks(longPressRunnable);
                    if (animView != null) {
                        animView.cancelAnimation();
                        removeView(animView);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private LottieAnimationListener animListener;
    public void setOnLottieAnimation(LottieAnimationListener listener){
        this.animListener = listener;
    }

    /**
     * Shows a 140 dp animation centred on the down point; it does nothing if the composition has
     * not loaded.
     */
    private Runnable showAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (animView == null) {
                return;
            }
            int width = UiUtils.dip2px(getContext(), 140);
            MarginLayoutParams animParams = new MarginLayoutParams(
                    width,
                    width);
            // Example: downX of 300 px and a 280 px width (140 dp at density 2) give a left margin
            // of 160 px. A press near the edge gives a negative margin.
            animParams.leftMargin = (int) (downX - width / 2);
            animParams.topMargin = (int) (downY - width / 2);
            animView.setLayoutParams(animParams);
            // The view is added only when it is not already a child. layout() then places it at
            // the margin rectangle right away instead of waiting for a layout pass.
            if (animView.getParent() != DrawTouchRelativeLayout.this) {
                addView(animView);
                animView.layout(animParams.leftMargin, animParams.topMargin,
                        animParams.leftMargin + width,
                        animParams.topMargin + width);
            }
            // On end, the view is hidden and animating is cleared. On cancel, the animation is
            // only rewound and the listener told; the UP and CANCEL handlers remove the view.
            animView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animView.setProgress(0);
                    animView.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animView.setProgress(0);
                    if (animListener != null) {
                        animListener.onCancelAni();
                    }
                }
            });
            animView.setVisibility(View.VISIBLE);
            animView.playAnimation();
            // Set once playback starts; cleared by a release, a cancel or the animation ending.
            animating = true;
            if (animListener != null) {
                animListener.onStartAni();
            }
        }
    };
}
