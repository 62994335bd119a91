/*
 * A TextView that shrinks while pressed and springs back on release or cancel through CB_MA,
 * unless its tag is Boolean false.
 */
package com.velreren.youxi.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class CB_MA_TextView extends TextView {

    //透明度
    private float alphaNow;
    //缩放比例
    private float scaleNow;

    public CB_MA_TextView(Context context) {
        super(context);
    }

    public CB_MA_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CB_MA_TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tag of false leaves only normal TextView handling. A tag of another type makes the
        // Boolean cast throw, and the caught exception lets the animation run, as does a null tag.
        try {
            //tag 为false的时候，不执行 动画监听
            if (this.getTag() != null && !(Boolean) this.getTag())
                return super.onTouchEvent(event);
        } catch (Exception e) {
        }
        // The values read below are passed to CB_MA; up and cancel share one branch so the text
        // always returns to full size.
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
        // TextView still receives every event, so click listeners fire the same way as on a plain
        // TextView.
        return super.onTouchEvent(event);
    }

}
