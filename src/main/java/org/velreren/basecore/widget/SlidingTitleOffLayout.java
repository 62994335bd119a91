/*
 * Restricts SlidingOffLayout so that dragging starts only from a touch that began inside
 * canScrollView's bounds, treated as a title area; the scrollable-view check is not used.
 * isTouchInTitle hit-tests on ACTION_DOWN and stores the result in inScrollArea, returns that
 * stored result on moves, and clears it on up or cancel. Interception needs both the slop check
 * and the title check, and ViewDragHelper only sees events while the touch is in the title.
 * onTouchEvent consumes a down outside the title without arming a drag.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 滑动关闭
 **/
public class SlidingTitleOffLayout extends SlidingOffLayout {

    private static final String TITLE_TAG = "SlidingTitleOffLayout";

    public SlidingTitleOffLayout(@NonNull Context context) {
        this(context, null);
    }

    public SlidingTitleOffLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTitleOffLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The vertical bounds are shifted by this layout's top padding but the horizontal ones are
     * not, and strict comparisons leave edges outside: with a title at 0 to 120 and padding 16,
     * only 16 < y < 136 hits.
     */
    protected boolean isTouchInTitle(MotionEvent ev) {
        // With no title view set, no touch is ever in the title, so the content can never be
        // dragged.
        if(canScrollView ==null){
            return false;
        }
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                inScrollArea = false;
                lastTouchY = ev.getY();
                //支持top直接等于0的场景
                int top = canScrollView.getTop() + getPaddingTop();
                int bottom = canScrollView.getBottom() + getPaddingTop(); //title区域的下边框
                if (canScrollView != null && top < ev.getY() && bottom > ev.getY()
                        && canScrollView.getLeft() < ev.getX() && canScrollView.getRight() > ev.getX()) {
                    inScrollArea = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves reuse the hit result from ACTION_DOWN, so a finger that leaves the title
                // keeps counting as inside.
                return inScrollArea;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inScrollArea = false;
                return false;
        }
        return false;


    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        DebugLog.d(TITLE_TAG,"onInterceptTouchEvent "+ev.getActionMasked());
        if (!enabled) {
            return super.onInterceptTouchEvent(ev);
        }
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            resetTouch();
        }


        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                activePointerId = ev.getPointerId(0); // first pointer's id
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    if (ev.getPointerId(i) != activePointerId) {
                        continue;
                    }
                    final float dy = ev.getY(i) - lastTouchY;
                    // dy is again measured from the down position, so the drag starts once the
                    // finger is more than the touch slop below it.
                    if(dy > touchSlop &&isTouchInTitle(ev)){
                        dragState = STATE_DRAGGING;
                        DebugLog.d(TITLE_TAG,"captureChildView");
                        dragHelper.captureChildView(contentView, activePointerId);
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                break;
            default:
                // do nothing
        }
        // This second call also runs on down, up and cancel; on up or cancel it clears the flag
        // and returns false, so those events never reach ViewDragHelper through here.
        if(isTouchInTitle(ev)) {
            dragHelper.shouldInterceptTouchEvent(ev);
            DebugLog.d(TITLE_TAG,"onInterceptTouchEvent isInScrollView "+(dragState == STATE_DRAGGING));
            return dragState == STATE_DRAGGING;
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch that no child takes drags the content only when it began in the title area.
        if (enabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isTouchInTitle(ev)) {
            // Consuming the down keeps later events here, and the invalid pointer id means
            // ViewDragHelper can never capture the content during this gesture.
            resetTouch();
            return true;
        }
        // Inside the title, the parent records the pointer and feeds ViewDragHelper.
        return super.onTouchEvent(ev);
    }

}
