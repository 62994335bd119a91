/*
 * A RelativeLayout that works out whether the soft keyboard is showing from its layout passes. It
 * records the largest bottom edge it has seen as the full height. It reports SHOW when a layout
 * comes out shorter than that and HIDE when it returns to full height, plus INIT once on the first
 * layout. The listener must be set before the first layout if it is to receive INIT.
 */
package com.velreren.youxi.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 重写相对布局，监听键盘开启状态
 *
 */
public class CB_ListenerInputRelativeLayout extends RelativeLayout {

    /**
     * 键盘初始化标识
     */
    public static final byte KEYBOARD_STATE_INIT = -1;

    /**
     * 键盘隐藏标识
     */
    public static final byte KEYBOARD_STATE_HIDE = -2;

    /**
     * 键盘显示标识
     */
    public static final byte KEYBOARD_STATE_SHOW = -3;

    private boolean mHasInit;//标识界面布局初始化
    private boolean mHasKeyboard;//标识已经打开键盘
    private int mHeight;//布局最大高度

    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;//添加键盘状态监听事件

    public CB_ListenerInputRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CB_ListenerInputRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CB_ListenerInputRelativeLayout(Context context) {
        super(context);
        mHasInit = false;
        mHasKeyboard = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            // The first pass fixes the baseline; because mHeight equals b here, neither check
            // below can fire on this pass.
            mHeight = b;
            if (null != onKeyboardStateChangedListener){
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            // Keeps the largest bottom seen, so a layout that grows raises the baseline instead of
            // being read as a keyboard change.
            mHeight = mHeight < b ? b : mHeight;
        }
        // Example: with a baseline of 1920, the keyboard opens and b becomes 1100, so SHOW fires.
        // This branch is not gated on mHasKeyboard, so it fires again on each further layout while
        // the layout stays shorter.
        if (mHasInit && mHeight > b) {
            mHasKeyboard = true;
            if (null != onKeyboardStateChangedListener){
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }
        // When b returns to 1920 after a SHOW, HIDE fires once and the flag is reset; without the
        // mHasKeyboard check, every full-height layout would report HIDE.
        if (mHasInit && mHasKeyboard && mHeight == b) {
            mHasKeyboard = false;
            if (null != onKeyboardStateChangedListener){
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
    }

    /**
     * 添加键盘状态监听事件
     *
     * @param onKeyboardStateChangedListener
     */
    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    /**
     * 键盘状态变化监听接口类
     */
    public interface IOnKeyboardStateChangedListener {

        /**
         * Receives one of the KEYBOARD_STATE_ byte constants, widened to int.
         */
        public void onKeyboardStateChanged(int state);
    }

}
