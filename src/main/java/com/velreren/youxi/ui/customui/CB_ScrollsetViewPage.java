/*
 * A ViewPager whose paging can be switched off with setScanScroll(false). Touch down records the x
 * position. Once a move drifts more than 10 pixels horizontally while scrolling is off, the pager
 * intercepts the gesture and then refuses it in onTouchEvent, so neither the child views nor the
 * pager scroll.
 */
package com.velreren.youxi.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 可设置滚动的ViewPager
 * 1.在代码中设置setScanScroll滚动属性 设为false彻底禁止滑动
 */
public class CB_ScrollsetViewPage extends ViewPager {

    /**
     * 坐标
     */
    private float fDownX;
    /**
     * 是否可滚动
     */
    private boolean isCanScroll = true;

    public CB_ScrollsetViewPage(Context context) {
        super(context);
    }

    public CB_ScrollsetViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture's starting x is recorded here; the move checks in both methods
                // measure drift from it.
                fDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting takes the remaining events away from child views. Moves of 10
                // pixels or less still go to the normal logic, so taps can still reach children.
                if ((Math.abs(ev.getX() - fDownX) > 10) && !isCanScroll)
                    return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if ((Math.abs(ev.getX() - fDownX) > 10) && !isCanScroll) {
                    // Returning false here stops ViewPager from turning the move into a page
                    // swipe.
                    return false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

}
