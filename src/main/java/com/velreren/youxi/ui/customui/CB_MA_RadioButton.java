/*
 * A RadioButton that shrinks through CB_MA on touch down and restores its size on up or cancel,
 * while RadioButton still handles the event and toggles its checked state as usual.
 */
package com.velreren.youxi.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

/**
 * 带动画
 *
 */
public class CB_MA_RadioButton extends RadioButton {

    //透明度
    private float alphaNow;
    //缩放比例
    private float scaleNow;

    public CB_MA_RadioButton(Context context) {
        super(context);
    }

    public CB_MA_RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CB_MA_RadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This variant has no tag check, so the animation always runs for a clickable radio
        // button, and CB_MA skips it when the button is not clickable.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取当前透明度
                alphaNow = this.getAlpha();
                //获取当前缩放比例
                scaleNow = this.getScaleX();

                CB_MA.froBig_ToSmall(this, alphaNow, scaleNow);
                break;
            // Cancel is treated like up, so the button returns to full size even when the press
            // does not end in a click.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //获取当前透明度
                alphaNow = this.getAlpha();
                //获取当前缩放比例
                scaleNow = this.getScaleX();

                CB_MA.froSmall_ToBig(this, alphaNow, scaleNow);
                break;
        }
        // The event goes on to RadioButton afterwards, so the animation never replaces the normal
        // check behaviour.
        return super.onTouchEvent(event);
    }

}
