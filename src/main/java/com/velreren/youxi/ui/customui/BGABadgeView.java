/*
 * A plain View that hands all of its badge work to one BGABadgeViewHelper, built in the
 * constructor with right-center gravity. Drawing adds the badge after the view's own content.
 * Touch events go to the helper first. Each BGABadgeable method forwards to that same helper, so
 * the view itself keeps no badge state of its own.
 */
package com.velreren.youxi.ui.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.bingoogolapple.badgeview.BGABadgeViewHelper;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;

public class BGABadgeView extends View implements BGABadgeable{

    private BGABadgeViewHelper mBadgeViewHelper;

    public BGABadgeView(Context context) {
        this(context, null);
    }

    public BGABadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The shorter constructors chain down to this one, so every instance gets exactly one
        // helper before any draw or touch call can reach it.
        mBadgeViewHelper = new BGABadgeViewHelper(this, context, attrs, BGABadgeViewHelper.BadgeGravity.RightCenter);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge is drawn after super.onDraw, so it sits on top of whatever the view itself
        // paints.
        mBadgeViewHelper.drawBadge(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper decides what happens to each touch, and the value it returns is what this
        // view reports; it can fall back to default handling through callSuperOnTouchEvent below.
        return mBadgeViewHelper.onTouchEvent(event);
    }

    @Override
    public boolean callSuperOnTouchEvent(MotionEvent event) {
        // This gives the helper a way to reach View's default touch handling, since onTouchEvent
        // above is overridden to route through the helper.
        return super.onTouchEvent(event);
    }

    @Override
    public BGABadgeViewHelper getBadgeViewHelper() {
        return mBadgeViewHelper;
    }

    @Override
    public void showTextBadge(String text) {
        mBadgeViewHelper.showTextBadge(text);
    }

    @Override
    public void showCirclePointBadge() {
        mBadgeViewHelper.showCirclePointBadge();
    }

    @Override
    public void showDrawableBadge(Bitmap bitmap) {
        mBadgeViewHelper.showDrawable(bitmap);
    }

    @Override
    public void hiddenBadge() {
        mBadgeViewHelper.hiddenBadge();
    }

    @Override
    public boolean isShowBadge() {
        return mBadgeViewHelper.isShowBadge();
    }

    @Override
    public void setDragDismissDelegage(BGADragDismissDelegate delegate) {
        mBadgeViewHelper.setDragDismissDelegage(delegate);
    }
}
