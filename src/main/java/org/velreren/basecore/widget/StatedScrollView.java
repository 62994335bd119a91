/*
 * A ScrollView that reports its scroll state (idle, touch scroll or fling) and scroll amounts to
 * registered listeners. Touch moves switch to touch scroll and report the offset from the down
 * point; up or cancel returns to idle unless a fling has begun. fling switches to the fling state
 * and reports the velocity. onDraw ends a fling once scrollY stays the same between two draws.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;

public class StatedScrollView extends ScrollView {

    /**
     * Starts at 0, which equals SCROLL_STATE_IDLE.
     */
    private int scrollState;

    /**
     * Set only on ACTION_DOWN, so onScrolled gets the total distance since the down: down at 500,
     * then moves to 460 and 430, report -40 and -70.
     */
    private float lastTouchY;

    private int lastScrollY;
    public StatedScrollView(Context context) {
        super(context);
        listeners = new ArrayList<>();
    }

    public StatedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listeners = new ArrayList<>();
    }

    public StatedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listeners = new ArrayList<>();
    }

    /**
     * Listeners are called in the order they were added; adding a listener that is already present
     * is ignored.
     */
    private ArrayList<OnScrollStateListener> listeners;

    private void notifyScrolled(float offset) {
        for (OnScrollStateListener listener : listeners) {
            listener.onScrolled(offset);
        }
    }

    private void setScrollState(int state) {
        // Repeated calls with the same state notify no one, so a stream of moves gives a single
        // state change.
        if (scrollState == state) {
            return;
        }

        scrollState = state;
        for (OnScrollStateListener listener : listeners) {
            listener.onScrollStateChanged(this, scrollState);
        }
    }

    public void addOnScrollStateListener(OnScrollStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("invalid listener");
        } else if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnScrollStateListener(OnScrollStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("invalid listener");
        } else {
            listeners.remove(listener);
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        // Here onScrolled receives the fling velocity from ScrollView, in pixels per second,
        // rather than a distance.
        if (getChildCount() > 0) {
            setScrollState(OnScrollStateListener.SCROLL_STATE_FLING);
            notifyScrolled(velocityY);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The parent scrolls first, so listeners see the position after this event.
        final boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setScrollState(OnScrollStateListener.SCROLL_STATE_TOUCH_SCROLL);
            notifyScrolled(ev.getY() - lastTouchY);
        } else if ((ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)
                && scrollState == OnScrollStateListener.SCROLL_STATE_TOUCH_SCROLL) {
            setScrollState(OnScrollStateListener.SCROLL_STATE_IDLE);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getY();
        }

        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fling counts as finished when scrollY is unchanged between two draws, at the top too.
        // A negative scrollY (the overfling past the top) does not count as rest.
        if (lastScrollY == getScrollY()
                && getScrollY() >= 0
                && scrollState == OnScrollStateListener.SCROLL_STATE_FLING) {
            setScrollState(OnScrollStateListener.SCROLL_STATE_IDLE);
        }
        lastScrollY = getScrollY();
    }

    /**
     * The three states are exclusive, and onScrollStateChanged fires only when the state actually
     * changes.
     */
    public interface OnScrollStateListener {
        public static final int SCROLL_STATE_IDLE = 0;
        public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
        public static final int SCROLL_STATE_FLING = 2;

        void onScrolled(float dy);

        void onScrollStateChanged(StatedScrollView scrollView, int newState);
    }
}
