/*
 * Wraps an Android PopupWindow whose options are stored in protected fields, which PopupBuilder
 * fills in, and turned into a real window by createPopupWindow. createPopupWindow must run first,
 * because dismiss and the showAs/showAtLocation wrappers do nothing while popupWindow is null.
 * Creation finds the host Activity, can lower that Activity window's alpha, sizes the window and
 * measures its content, then sets it up either in a normal mode or in a touch-intercepting modal
 * mode. The instance registers itself as the dismiss listener, so it can forward to the caller's
 * listener and restore the Activity window's alpha.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 封装的popupwindow，支持根据background、backgroundColor、dimAmount来设置背景
 */
public class BasePopupWindow implements PopupWindow.OnDismissListener{

    /**
     * Either supplied directly or inflated from layoutRes in createPopupWindow; one of the two
     * must be set before creation.
     */
    protected View contentView;
    protected PopupWindow popupWindow;
    protected Context context;
    protected View.OnTouchListener touchInterceptor;
    protected PopupWindow.OnDismissListener dismissListener;

    /**
     * 0 means "size from content". After creation both hold the measured content size, which
     * ArrowPopupHelper and the touch interceptor read.
     */
    protected int width = 0;
    protected int height = 0;
    protected boolean focusable = true;
    protected boolean outsideTouchable = true; // 点击弹窗以外区域是否dismiss
    /**
     * -1 means no layout; it is only consulted when contentView is still null at creation.
     */
    protected int layoutRes = -1;
    protected int animationStyle = -1;
    protected Drawable background;
    protected boolean clippingEnabled = true;
    protected boolean ignoreCheekPress = false;
    /**
     * -1 leaves the PopupWindow default in place; the same rule applies to softInputMode and
     * animationStyle.
     */
    protected int inputMethodMode = -1;
    protected int softInputMode = -1;
    protected boolean touchable = true;//设为false的时候, popup不再响应touch事件
    protected boolean dimBehind = false;//是否开启背景周围半透明蒙层
    /**
     * Values above 1 are clamped to 1, and 0 or less skips the window change entirely.
     */
    protected float dimAmount = 0f;
    /**
     * Chooses between the configurable mode (true) and a modal mode that keeps focus, ignores
     * outside taps and closes only on back.
     */
    protected boolean interceptTouch = true;
    /**
     * -1 means unset. The colour is only used when no background drawable is given and
     * interceptTouch is true.
     */
    protected int backgroundColor = -1;
    /**
     * Read by ArrowPopupHelper; -1 means no tint, as with downArrowTint.
     */
    protected int upArrowTint = -1; // 背景的着色
    protected int downArrowTint = -1; // 箭头的着色
    
    /**
     * Non-null only after the alpha change in createPopupWindow, so onDismiss knows there is an
     * alpha to restore.
     */
    protected Window window;
    public BasePopupWindow(Context context) {
        this.context = context;
    }
    
    /**
     * Copies the optional settings onto the window. Several are later replaced in
     * createPopupWindow: the dismiss listener by this instance, the background by the
     * interceptTouch branch, and in modal mode the touch interceptor as well.
     */
    private void applyWindowSettings(PopupWindow popup){
        popup.setClippingEnabled(clippingEnabled);

        if (ignoreCheekPress) {
            popup.setIgnoreCheekPress();
        }

        if (inputMethodMode != -1) {
            popup.setInputMethodMode(inputMethodMode);
        }

        if (softInputMode != -1) {
            popup.setSoftInputMode(softInputMode);
        }

        if (dismissListener != null) {
            popup.setOnDismissListener(dismissListener);
        }
        
        if (touchInterceptor != null) {
            popup.setTouchInterceptor(touchInterceptor);
        }

        if (background != null) {
            popup.setBackgroundDrawable(background);
        }

        popup.setTouchable(touchable);
    }
    
    public static PopupBuilder builder(Context context) {
        return new PopupBuilder(context);
    }
    
    /**
     * Builds the window in a fixed order: content view, host Activity, alpha change, size,
     * animation, optional settings, measurement, dismiss listener, touch mode and finally
     * update(). Returns null and leaves popupWindow null when no Activity can be found outside
     * debug builds.
     */
    protected PopupWindow createPopupWindow() {
        if (contentView == null){
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        }
        
        Activity activity = null;
        
        // The Activity comes from the given context first and from the content view's context
        // second.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (!(contentView.getContext() instanceof Activity)) {
            //非Activity无法设置dimmask
            if (DebugLog.isDebug()) {
                throw new RuntimeException("no acitivy error !!!");
            }
            return null;
        } else {
            activity = (Activity) contentView.getContext();
        }
        // This lowers the Activity window's own alpha and adds FLAG_DIM_BEHIND. Example: dimAmount
        // 1.5 becomes 1.0 and 0.6 stays 0.6; onDismiss sets the alpha back to 1.0.
        if (dimAmount > 0) {
            float amount = Math.min(dimAmount, 1f);
            window = activity.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.alpha = amount;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(wlp);
        }
        
        // A single zero dimension is enough to make the window wrap its content in both
        // directions.
        if (width == 0 || height == 0) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new PopupWindow(contentView, width, height);
        }
        
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }

        applyWindowSettings(popupWindow);

        // Measuring with UNSPECIFIED gives the natural content size, which replaces the zero size
        // so that later readers get real numbers.
        if (width == 0 || height == 0) {
            popupWindow.getContentView().measure(
                    View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }
        
        // Registered after applyWindowSettings, so this replaces any caller listener set there;
        // the caller's listener is still called from onDismiss.
        popupWindow.setOnDismissListener(this);
        if (interceptTouch) {
            popupWindow.setFocusable(focusable);

            // Precedence is the drawable first, then backgroundColor unless it is -1, then a
            // transparent colour, so in this mode the window always has a background.
            if (background != null) {
                popupWindow.setBackgroundDrawable(background);
            } else if (backgroundColor != -1) {
                popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            } else {
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            popupWindow.setOutsideTouchable(outsideTouchable);
        } else {
            // Modal mode: the content view takes focus in touch mode so that it receives key
            // events, and only the back key dismisses the window.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.getContentView()
                    .setFocusable(true);
            popupWindow.getContentView()
                    .setFocusableInTouchMode(true);
            popupWindow.getContentView()
                    .setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                popupWindow.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();

                    // A down event outside the measured content box is consumed so it does not
                    // close the window. Example with width 300: x=310 or x=-1 returns true.
                    // Outside-window events are consumed as well, and all other events pass
                    // through.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= width) || (y < 0)
                            || (y >= height))) {
                        String  error = "width:" + popupWindow.getWidth() + "height:" + popupWindow.getHeight()
                                + " x:" + x + " y  :" + y;
                        return true;
                    } else {
                        return (event.getAction() == MotionEvent.ACTION_OUTSIDE);
                    }
                }
            });
        }
        // Pushes the settings changed above onto the window.
        popupWindow.update();
        
        return popupWindow;
    }
    
    /**
     * Dismisses only a window that is currently showing. A failure is rethrown in debug builds and
     * ignored otherwise, the same pattern the show wrappers use.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
        }
    }
    
    /**
     * @return the content view of the popup window.
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return the popupWindow
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * @return the window
     * 当dimAmount > 0时，返回window
     */
    public Window getWindow() {
        return window;
    }

    /**
     * No-op when createPopupWindow has not produced a window; returns this so calls can be
     * chained.
     */
    public BasePopupWindow showAsDropDown(View anchor) {
        if (popupWindow != null) {
            try {
                popupWindow.showAsDropDown(anchor);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
        }
        return this;
    }

    /**
     * Display the content view in a popup window anchored to the bottom-left
     * corner of the anchor view offset by the specified x and y coordinates.
     *
     * @param anchor The view on which to pin the popup window
     * @param xoff A horizontal offset from the anchor in pixels
     * @param yoff A vertical offset from the anchor in pixels
     */
    public BasePopupWindow showAsDropDownAt(View anchor, int xoff, int yoff) {
        if (popupWindow != null) {
            try {
                popupWindow.showAsDropDown(anchor, xoff, yoff);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
        }
        return this;
    }
    
    /**
     * The gravity overload of PopupWindow.showAsDropDown exists from API 19 onward.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public BasePopupWindow showAsDropDownWithGravity(View anchor, int xoff, int yoff, int gravity) {
        if (popupWindow != null) {
            try {
                popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
        }
        return this;
    }
    
    public BasePopupWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            try {
                popupWindow.showAtLocation(parent, gravity, x, y);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
        }
        return this;
    }
    
    /**
     * A fresh helper is made on each call, so its size is resolved again from the popup's current
     * width and height.
     */
    public BasePopupWindow showWithArrows(View parent, View anchor, View upArrow, View downArrow) {
        ArrowPopupHelper arrowPopupHelper = new ArrowPopupHelper(this, anchor, upArrow, downArrow);
        arrowPopupHelper.show(parent);
        return this;
    }


    /**
     * Forwards to the caller's listener first, then restores full alpha on the Activity window if
     * createPopupWindow lowered it.
     */
    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.alpha = 1.0f;
            window.setAttributes(layoutParams);
        }
    }
}
