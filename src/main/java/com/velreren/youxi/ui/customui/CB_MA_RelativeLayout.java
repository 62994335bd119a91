/*
 * A RelativeLayout that plays the CB_MA press animation: it shrinks on touch down and scales back
 * to 1.0 on up or cancel, then passes each event to RelativeLayout's own handling.
 */
package com.velreren.youxi.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 带缩放动画的布局
 *
 */
public class CB_MA_RelativeLayout extends RelativeLayout {

    //透明度
    private float alphaNow;
    //缩放比例
    private float scaleNow;

    public CB_MA_RelativeLayout(Context context) {
        super(context);
    }

    public CB_MA_RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CB_MA_RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The alpha and scale read in each branch are only passed through to CB_MA; there is no
        // tag check here, so every clickable instance animates.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取当前透明度
                alphaNow = this.getAlpha();
                //获取当前缩放比例
                scaleNow = this.getScaleX();

                CB_MA.froBig_ToSmall(this, alphaNow, scaleNow);
                break;
            // Cancel shares the up branch, so a press that a parent takes over still restores the
            // layout's size.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //获取当前透明度
                alphaNow = this.getAlpha();
                //获取当前缩放比例
                scaleNow = this.getScaleX();

                CB_MA.froSmall_ToBig(this, alphaNow, scaleNow);
                break;
        }
        // RelativeLayout consumes the gesture only when the layout is clickable, which is also the
        // condition CB_MA needs before it animates, so the two stay in step.
        return super.onTouchEvent(event);
    }

}
