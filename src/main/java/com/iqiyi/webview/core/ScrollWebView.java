/*
 * A WebView that slides itself down with damping when dragged past the top of its content,
 * revealing a header text view. When the finger lifts, it animates back and fires a callback.
 * onTouchEvent and overScrollBy share the gesture state (headShown, pullOffset, gestureEnded,
 * skipNextOverScroll), and both feed updatePull, which turns finger movement into translations. A
 * down event resets that state; up or cancel ends the gesture, so later non-touch overscrolls
 * leave the pull alone. With fitSideScroll on, it also negotiates touch interception with its
 * parent for horizontal swipes.
 */
package com.iqiyi.webview.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.webcore.SystemWebView;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ViewPager;

public class ScrollWebView extends SystemWebView {

    private static final String TAG = "ScrollWebView";
    /**
     * Pull distance is divided by this to get the on-screen shift, so the view moves about 1 px
     * per 3.5 px dragged.
     */
    private final double DAMPING_FACTOR = 3.5;
    private ValueAnimator translationAnimator;
    private int pullOffset = 0; // 记录下拉的拉动距离
    private int headTextHeightCache = 0;
    private TextView headView;
    private int lastTouchY;
    private PushCallback pushCallback;
    private boolean scrollEnabled = true;
    private boolean headShown = false;
    private boolean gestureEnded = false;
    /**
     * Set when a pull ends during a move event, so the next overScrollBy pins the content at the
     * top instead of jumping by the pending delta.
     */
    private boolean skipNextOverScroll = false;
    private boolean showHeadText = true;
    private boolean mayBeRedirect = false;
    private boolean fitSideScroll = false;

    public ScrollWebView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    private ViewParent resolveScrollParent(View view) {
        ViewParent viewParent = view.getParent();
        if (viewParent == null) {
            return null;
        }
        // Returns the direct parent; the result of the recursive lookup is not used.
        if (!(viewParent instanceof ViewPager) && !(viewParent instanceof AbsListView) && !(viewParent instanceof ScrollView)
                && !(viewParent instanceof HorizontalScrollView) && viewParent instanceof View) {
            resolveScrollParent((View) viewParent);
        }

        return viewParent;
    }

    private void animateTranslation(int from, int to) {
        if (translationAnimator == null) {
            translationAnimator = new ValueAnimator();
        }
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                setTranslationY(value);
            }
        });
        translationAnimator.setIntValues(from, to);
        translationAnimator.setDuration(200);
        translationAnimator.setInterpolator(new DecelerateInterpolator());
        translationAnimator.start();
    }

    private void hideHeadView() {
        if (headView != null) {
            headView.setVisibility(View.GONE);
        }
    }

    private void updatePull(int deltaY) {
        // Scrolling by deltaY would go above the top, so the pull starts or continues; pullOffset
        // above zero means the finger has come back past where the pull began, which ends it.
        if (getScrollY() + deltaY < 0) { // 在上边
            if (!headShown) {
                showHeadView();
                LogUtils2.fatal(TAG, "show head view");
            }
            headShown = true;
        } else if (pullOffset > 0) {
            if (headShown) {
                hideHeadView();
                LogUtils2.fatal(TAG, "hide head view");
            }
            headShown = false;
        }

        if (headShown) {
            pullOffset += deltaY;
            if (pullOffset <= 0) {
                // Rounds pullOffset / 3.5 to the shift; e.g. pullOffset -70 gives -20 + 0.5 =
                // -19.5, cast to -19, so the view moves down 19 px.
                int offset = Math.abs((int) (pullOffset / DAMPING_FACTOR + 0.5));
                setTranslationY(offset);
                if (showHeadText && headView != null && offset >= getHeadTextHeight()) {
                    // The header starts moving only once the view has shifted past the header's
                    // height, then follows at half speed; with a 40 px header and a 60 px shift it
                    // moves 10 px.
                    headView.setTranslationY(((float) (offset - getHeadTextHeight())) / 2);
                }
            }
        } else {
            setTranslationY(0);
            if (showHeadText && headView != null) {
                headView.setTranslationY(0);
            }
        }
    }

    private void showHeadView() {
        if (headView != null) {
            headView.setVisibility(View.VISIBLE);
        }
    }

    private int getHeadTextHeight() {
        if (headTextHeightCache <= 0) {
            Paint textPaint = new Paint();
            float textSize = headView.getTextSize();
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(headView.getTypeface());
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // ascent is negative, so descent - ascent is the line height, plus top padding counted
            // twice; it is recomputed while the cached value is not positive. Callers check
            // headView for null before calling.
            headTextHeightCache = fontMetricsInt.descent - fontMetricsInt.ascent + 2 * headView.getPaddingTop();
        }
        return headTextHeightCache;
    }

    public boolean isMayBeRedirect() {
        return mayBeRedirect;
    }

    public boolean isScrollToTop() {
        return getScrollY() == 0;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (clampedX) {
            ViewParent parent = resolveScrollParent(this);
            if (parent != null) {
                // Releases the earlier disallow request once horizontal scrolling hits an edge, so
                // a paging or scrolling ancestor can take the swipe.
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { // 特殊处理主要针对顶部的上拉进行
        // Any touch clears the redirect flag, so it stays true only until the user next touches
        // the view.
        setMayBeRedirect(false);
        if (!scrollEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            headShown = false;
            pullOffset = 0;
            gestureEnded = false;
            lastTouchY = (int) event.getY();
        }
        if (!gestureEnded && event.getAction() == MotionEvent.ACTION_MOVE) {
            // Once the pull has begun, the move is consumed here and never reaches the WebView's
            // own scrolling; the pull is first detected in overScrollBy.
            if (headShown) {
                int deltaY = lastTouchY - (int) event.getY();
                lastTouchY = (int) event.getY();
                updatePull(deltaY);
                if (headShown) {
                    return true;
                } else {
                    skipNextOverScroll = true;
                }
            } else if (fitSideScroll && pullOffset == 0) {
                // Claims horizontal gestures for the page while no pull is active; onOverScrolled
                // gives them back at an edge.
                ViewParent parent = resolveScrollParent(this);
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return super.onTouchEvent(event);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (headShown) {
                // Runs only when the gesture ended with the header shown: animates from the
                // current damped shift back to 0 over 200 ms, then notifies pushCallback.
                animateTranslation(Math.abs((int) (pullOffset / DAMPING_FACTOR + 0.5)), 0);
                if (showHeadText && headView != null) {
                    headView.setTranslationY(0);
                }
                if (pushCallback != null) {
                    pushCallback.callback();
                }
            }
            gestureEnded = true;
        }
        lastTouchY = (int) event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (!scrollEnabled || (fitSideScroll && scrollX > 0)) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        // Applies only while the finger is down; after up or cancel, fling overscrolls pass
        // through untouched.
        if (!gestureEnded) {
            updatePull(deltaY);
            if (headShown) {
                // Makes scrollY + deltaY equal 0, so the content stays pinned to the top while the
                // view itself is translated.
                deltaY = -1 * scrollY;
            }
        }
        if (skipNextOverScroll) {
            deltaY = -1 * scrollY;
            skipNextOverScroll = false;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setFitSideScrollEnable(boolean b) {
        fitSideScroll = b;
    }

    public void setHeadView(TextView textView) {
        headView = textView;
    }

    public void setMayBeRedirect(boolean b) {
        mayBeRedirect = b;
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Exceptions from the platform are logged and dropped, so the constructors that call this
        // cannot fail on it.
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
        }
    }

    public void setPushCallback(PushCallback cb) {
        pushCallback = cb;
    }

    public void setScrollEnable(boolean b) {
        scrollEnabled = b;
    }

    public interface PushCallback {
        void callback();
    }

}
