/*
 * A Button that shrinks while pressed and springs back on release or cancel through CB_MA, unless
 * its tag is Boolean false.
 */
package com.velreren.youxi.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 带缩放动画、状态监听的Button
 *
 */
public class CB_MA_Button extends Button {

    //透明度
    private float alphaNow;
    //缩放比例
    private float scaleNow;


    public CB_MA_Button(Context context) {
        super(context);
    }

    public CB_MA_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CB_MA_Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tag of false turns the animation off and leaves only normal Button handling. A
        // non-Boolean tag throws ClassCastException, which is caught here, so the animation still
        // runs; a null tag also animates.
        try {
            //tag 为false的时候，不执行 动画监听
            if (this.getTag() != null && !(Boolean) this.getTag())
                return super.onTouchEvent(event);
        } catch (Exception e) {
        }
        // The alpha and scale read below are passed to CB_MA. CANCEL shares the UP branch, so a
        // press that slides away or is taken by a parent still restores full size.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取当前透明度
                alphaNow = this.getAlpha();
                //获取当前缩放比例
                scaleNow = this.getScaleX();

                CB_MA.froBig_ToSmall(this, alphaNow, scaleNow);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //获取当前透明度
                alphaNow = this.getAlpha();
                //获取当前缩放比例
                scaleNow = this.getScaleX();

                CB_MA.froSmall_ToBig(this, alphaNow, scaleNow);
                break;
        }
        // Every event still reaches Button's own handling, so clicks and pressed states work as
        // usual.
        return super.onTouchEvent(event);
    }

}
