/*
 * A LinearLayout that shrinks through CB_MA while pressed and returns to full size on up or
 * cancel, then hands every event to LinearLayout's own handling.
 */
package com.velreren.youxi.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CB_MA_LinearLayout extends LinearLayout {
    //透明度
    private float alphaNow;
    //缩放比例
    private float scaleNow;

    public CB_MA_LinearLayout(Context context) {
        super(context);
    }

    public CB_MA_LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CB_MA_LinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // There is no tag switch in this variant; the only thing that stops the animation is
        // CB_MA's check that the layout is clickable.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取当前透明度
                alphaNow = this.getAlpha();
                //获取当前缩放比例
                scaleNow = this.getScaleX();

                CB_MA.froBig_ToSmall(this, alphaNow, scaleNow);
                break;
            // Cancel shares the up branch, so an interrupted press still ends at scale 1.0.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //获取当前透明度
                alphaNow = this.getAlpha();
                //获取当前缩放比例
                scaleNow = this.getScaleX();

                CB_MA.froSmall_ToBig(this, alphaNow, scaleNow);
                break;
        }
        // A plain LinearLayout reports the touch as consumed only when it is clickable, so a
        // non-clickable one neither animates nor receives the rest of the gesture.
        return super.onTouchEvent(event);
    }

}
