/*
 * A ViewPager whose swiping starts disabled. Both touch hooks return false while scrollEnabled is
 * false. setCanScroll or the public field turns paging by touch on or off.
 */
package com.velreren.youxi.common.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Public and read on every touch event, so a change takes effect from the next event.
     */
    public boolean scrollEnabled = false;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture with child views instead of the pager claiming it.
        if (!scrollEnabled) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Declining the event here means the pager never starts a drag.
        if (!scrollEnabled) {
            return false;
        }

        return super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean isCanScroll) {
        scrollEnabled = isCanScroll;
    }
}
