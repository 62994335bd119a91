package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Fills the fields of one BasePopupWindow, and nothing reaches a PopupWindow until build(). If no
 * Activity is found, build() still returns the popup, but its window is null and its show calls do
 * nothing.
 */
public class PopupBuilder {
    private BasePopupWindow popup;

    public PopupBuilder(Context context) {
        popup = new BasePopupWindow(context);
    }
    
    public BasePopupWindow build() {
        popup.createPopupWindow();
        return popup;
    }
    
    /**
     * @param dimAmount
     * 设置dim背景透明度
     */
    public PopupBuilder setDimAmount(float dimAmount) {
        // Only values above 0 take effect, clamped to 1. The value becomes the activity window's
        // alpha until dismiss.
        popup.dimAmount = dimAmount;
        return this;
    }
    
    /**
     * @param dimBehind
     * 是否dim背景
     */
    public PopupBuilder setDimBehind(boolean dimBehind) {
        popup.dimBehind = dimBehind;
        return this;
    }
    
    /**
     * @param interceptTouch
     * 是否拦截touch
     */
    public PopupBuilder setInterceptTouch(boolean interceptTouch) {
        // When false, focusable, outsideTouchable and the background are ignored, and the back key
        // dismisses the popup.
        popup.interceptTouch = interceptTouch;
        return this;
    }
    
    /**
     * @param animationStyle the animation style to use the popup appears and disappears
     * Set to -1 to keep the default animation.
     */
    public PopupBuilder setAnimationStyle(int animationStyle) {
        popup.animationStyle = animationStyle;
        return this;
    }

    /**
     * @param background
     *            a drawable to be the background of the window
     */
    public PopupBuilder setBackgroundDrawable(Drawable background) {
        popup.background = background;
        return this;
    }

    /**
     * @param clippingEnabled
     * 弹窗允许被遮
     */
    public PopupBuilder setClippingEnabled(boolean clippingEnabled) {
        popup.clippingEnabled = clippingEnabled;
        return this;
    }
    
    /**
     * @param focusable
     * 使得实例化的Popupwindow可以获得焦点，能够接受输入
     */
    public PopupBuilder setFocusable(boolean focusable) {
        popup.focusable = focusable;
        return this;
    }
    
    /**
     * @param ignoreCheekPress
     *  true时，popup忽略脸颊触碰事件
     */
    public PopupBuilder setIgnoreCheekPress(boolean ignoreCheekPress) {
        popup.ignoreCheekPress = ignoreCheekPress;
        return this;
    }
    
    /**
     * @param inputMethodMode
     * May be one of {@link PopupWindow#INPUT_METHOD_FROM_FOCUSABLE},
     * {@link PopupWindow#INPUT_METHOD_NEEDED}, or {@link PopupWindow#INPUT_METHOD_NOT_NEEDED}.
     */
    public PopupBuilder setInputMethodMode(int inputMethodMode) {
        popup.inputMethodMode = inputMethodMode;
        return this;
    }
    
    /**
     * @param onDismissListener a listener to be called when the window is dismissed,
     * 设置popup被dismiss时的回调，可能是主动dismiss，也能是被动dismiss
     */
    public PopupBuilder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popup.dismissListener = onDismissListener;
        return this;
    }
    
    /**
     * @param touchable
     * 点击popup外部区域是否可以dismiss
     */
    public PopupBuilder setOutsideTouchable(boolean touchable) {
        popup.outsideTouchable = touchable;
        return this;
    }
    
    /**
     * @param mode
     * 软键盘模式，取值为 {@link android.view.WindowManager.LayoutParams} 中的 SOFT_INPUT_* 常量，
     * 比如隐藏软键盘可以设置 SOFT_INPUT_STATE_ALWAYS_HIDDEN
     */
    public PopupBuilder setSoftInputMode(int mode) {
        popup.softInputMode = mode;
        return this;
    }
    
    /**
     * @param touchInterceptor
     *            the touch interceptor to set
     */
    public PopupBuilder setTouchInterceptor(View.OnTouchListener touchInterceptor) {
        popup.touchInterceptor = touchInterceptor;
        return this;
    }
    
    /**
     * @param touchable
     * 决定了popupwindow是否对touch事件作出反应
     */
    public PopupBuilder setTouchable(boolean touchable) {
        popup.touchable = touchable;
        return this;
    }
    
    /**
     * Content layout and content view are exclusive, and the last call wins. The layout is
     * inflated at build time.
     */
    public PopupBuilder setContentLayout(int layoutID) {
        popup.layoutRes = layoutID;
        popup.contentView = null;
        return this;
    }
   
    /**
     * @param view the content view of the popup
     */
    public PopupBuilder setContentView(View view) {
        popup.contentView = view;
        popup.layoutRes = -1;
        return this;
    }
    
    /**
     * @param width
     *            the popup's width
     * @param height
     *            the popup's height
     */
    public PopupBuilder setSize(int width, int height) {
        // If either dimension is 0, the window wraps its content and the measured size is stored.
        popup.width = width;
        popup.height = height;
        return this;
    }
}
