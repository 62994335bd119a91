package com.velreren.youxi.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.youxi.common.app.AppConfig;

/**
 * Drags targetView to the right when a touch starts in a strip at the left edge, then animates it
 * back to its start.
 */
public class SwipeBackHelper {
    // 边缘触发区域的除数
    public static final int EDGE_DIVISOR = 30;
    private GestureDetector gestureDetector;
    private ViewGroup parentView;
    private Activity activity;
    private View targetView;
    private int edgeWidth;
    private float touchDownX;
    private boolean enabled = true;
    private float translationX;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
        // Limit for moveView. For example, a screenWidth of 1080 gives 108, so moveView gives up
        // once the damped move passes 324, about 551 px of finger travel.
        edgeWidth = AppConfig.screenWidth / 10;
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(activity, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    public GestureDetector getGestureDetector() {
        if (null == gestureDetector) {
            initGestureDetector();
        }
        return gestureDetector;
    }

    public float getTranslationX() {
        return this.translationX;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A disabled helper consumes no events.
        if (!enabled) return false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = motionEvent.getX();
                // Only a touch at or left of screenWidth / EDGE_DIVISOR starts a drag. The target's
                // background is copied to parentView so the area it uncovers while sliding looks
                // the same.
                if (enabled && targetView != null && !medge(touchDownX)) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        if (targetView.getBackground() != null) {
                            parentView.setBackground(targetView.getBackground());
                        }
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float newx = motionEvent.getX();
                if (!enabled || medge(touchDownX) || targetView == null) return false;
                // Moving left of the start point counts as 0. The distance is then damped, so 170
                // px of travel becomes 100.
                float deltax = touchDownX > newx ? 0 : newx - touchDownX;
                deltax /= 1.7f;
                moveView(deltax);
                return true;
            case MotionEvent.ACTION_UP:
                // A touchDownX equal to screenWidth means moveView already started the return, so
                // no second animation runs. This animation returns the view over 200 ms and clears
                // parentView's background when it ends.
                if (enabled && targetView != null && targetView.getX() != 0 && touchDownX != AppConfig.screenWidth) {
                    ValueAnimator animator = createReturnAnimator();
                    animator.setDuration(200);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @TargetApi(16)
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            parentView.setBackground(null);

                        }
                    });
                    animator.start();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Animates from the current translationX back to 0, passing each value to moveView.
     */
    private ValueAnimator createReturnAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(getTranslationX(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveView((Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * True when x lies past the edge strip. This is integer division, so a screenWidth of 1080
     * gives a 36 px strip.
     */
    private boolean medge(float x) {
        return x > AppConfig.screenWidth / EDGE_DIVISOR;
    }

    /**
     * Past edgeWidth, the helper is disabled until the delayed return ends. Setting touchDownX to
     * screenWidth makes later MOVE and UP events of this touch be ignored. Otherwise the view is
     * placed at move * 0.2, so a move of 100 gives x = 20.
     */
    public void moveView(float move) {
        float x = move / 3;
        if (x > edgeWidth) {
            enabled = false;
            touchDownX = AppConfig.screenWidth;
            ValueAnimator animator = createReturnAnimator();
            animator.setStartDelay(100);
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    enabled = true;
                }
            });
            animator.start();
        } else {
            translationX = move;
            targetView.setX(x * 0.6f);
        }
    }

}
