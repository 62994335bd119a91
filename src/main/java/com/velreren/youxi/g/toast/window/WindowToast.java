/*
 * Displays a CustomToast's view directly as a WindowManager overlay and removes it after a fixed
 * delay, as an alternative to the framework toast. The constructor builds the view through
 * CustomToast.make, removes any overlay left by an earlier WindowToast, cancels its timer, and
 * prepares layout params and a Handler. show adds the view and starts a Timer whose task posts a
 * message to that Handler, and handleMessage then calls dismiss. The view, timer, handler and
 * toast are static, so a new WindowToast takes over the previous one's state, and dismiss clears
 * all of them.
 */
package com.velreren.youxi.g.toast.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.g.toast.view.CustomToast;

import java.util.Timer;
import java.util.TimerTask;

public class WindowToast {

    private static Toast toast;
    private static View currentView;
    private static Timer timer ;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private CustomToast customToast;
    /**
     * Milliseconds before the overlay is removed. It stays at 2000, because the time argument only
     * sets the inner CustomToast's duration.
     */
    private Long duration = 2000l;
    /**
     * Created with the no-argument constructor, so it delivers messages on the looper of the
     * thread that built it. This moves dismiss off the Timer thread.
     */
    private static Handler handler;


    public WindowToast(Context context, CharSequence text, CharSequence subText, int time, int iconType) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // make also cancels the previous CustomToast, and this happens before the old overlay
        // below is removed.
        customToast = CustomToast.make(context, text, subText, time, iconType);
        if (currentView != null) {
            try {
                // removeView throws IllegalArgumentException when the view is not attached, for
                // example when it was never shown, and that case is ignored here.
                windowManager.removeView(currentView);
            } catch (IllegalArgumentException e) {
            }
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        currentView = customToast.getView();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = -1;
        layoutParams.setTitle("EToast");
        // The overlay takes neither touches nor focus, so input goes to the window below, and it
        // keeps the screen on while attached.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.CENTER;
        // Vertical offset of 50 pixels from the centred position.
        layoutParams.y = 50;

        // The handler is static. Each new toast drops the pending dismiss of the previous one and
        // replaces the handler with its own; dismiss nulls it, so show creates a new one.
        if (handler != null) {
            handler.removeMessages(0x01);
        }
        // Each instance gets its own handler, and its handleMessage dismisses that specific
        // instance.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //message收到后，取消显示
                WindowToast.this.dismiss();
            }
        };
    }

    /**
     * Each factory passes time 0 unless given and iconType 0, 1 or 2, and returns a WindowToast
     * that is not yet shown; the caller must call show.
     */
    public static WindowToast makeString(Context context, int stringId) {
        return new WindowToast(context,context.getString(stringId), "", 0, 0);
    }

    public static WindowToast makeStringForTime(Context context, int stringId, int time) {
        return new WindowToast(context,context.getString(stringId), "", time, 0);
    }

    public static WindowToast makeStringWithStatusAndTime(Context context, int stringId, int time, boolean isSucceed) {
        return new WindowToast(context,context.getString(stringId), "", time, isSucceed?1:2);
    }

    public static WindowToast makeStringWithStatus(Context context, int stringId, boolean isSucceed) {
        return new WindowToast(context,context.getString(stringId), "", 0, isSucceed?1:2);
    }

    public static WindowToast makeText(Context context, CharSequence text, int time) {
        return new WindowToast(context,text, "", time, 0);
    }

    public static WindowToast makeTextWithStatus(Context context, CharSequence text, int time, boolean isSucceed) {
        return new WindowToast(context,text, "", time, isSucceed?1:2);
    }

    public static WindowToast makeTextWithSubText(Context context, CharSequence text,
                                                  CharSequence subText, int time) {
        return new WindowToast(context,text, subText, time, 0);
    }

    public static WindowToast makeTextWithSubTextAndStatus(Context context, CharSequence text,
                                                           CharSequence subText, int time, boolean isSucceed) {
        return new WindowToast(context,text, subText, time, isSucceed?1:2);
    }

    public static WindowToast makeSubTextWithStatus(Context context, CharSequence text,
                                                    CharSequence subText, boolean isSucceed) {
        return new WindowToast(context,text, subText, 0, isSucceed?1:2);
    }


    public static WindowToast makeTextStatus(Context context, CharSequence text, boolean isSucceed) {
        return new WindowToast(context,text, "", 0, isSucceed?1:2);
    }

    public static WindowToast makeTexts(Context context, CharSequence ...text) {
        CharSequence text_1 = "",text_2 = "";
        if(text != null && text.length > 0) {
            if(text.length >= 1) {
                text_1 = text[0].toString();
            }
            if(text.length >= 2) {
                text_2 = text[1].toString();
            }
        }
        // The varargs are split the same way as in the other helpers: first element as text,
        // second as subtext, a null or empty array giving empty strings.
        return new WindowToast(context, text_1, text_2, 0, 0);
    }

    /**
     * Removes the overlay, cancels the timer and the toast, then clears every shared static so the
     * next WindowToast starts from nothing. Clearing handler makes a later show create a new one,
     * and the timer task's null check stops it from posting once this has run.
     */
    public void dismiss() {
        try {
            try {
                if (windowManager != null) {
                    windowManager.removeView(currentView);
                }
            } catch (IllegalArgumentException e) {
            }
            if (timer != null) {
                timer.cancel();
            }
            if (toast != null) {
                toast.cancel();
            }
            timer = null;
            // Drops CustomToast's static reference to the inflated subtext view along with the
            // other references.
            CustomToast.setSubTextView(null);
            customToast = null;
            toast = null;
            currentView = null;
            handler = null;
        } catch (Exception e){
            UiUtils.handleException(e);
        }
    }

    public void show() {
        try {
            // Records the inner toast statically so that dismiss can cancel it.
            toast = customToast;
            windowManager.addView(currentView,layoutParams);
            // handler is null here only if some dismiss has cleared it since this instance was
            // constructed.
            if (handler == null) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        //message收到后，取消显示
                        WindowToast.this.dismiss();
                    }
                };
            }
            // A fresh Timer is needed on every show, because a cancelled Timer cannot be scheduled
            // again, and the constructor and dismiss cancel the previous one.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer thread and only posts message 0x01; the handler
                    // then runs dismiss on its own thread.
                    if (handler != null) {
                        handler.sendEmptyMessage(0x01);
                    }
                }
            }, duration);
        } catch (Exception e) {
            // Any failure, such as an exception from addView, is reported and swallowed, and the
            // toast stays unshown.
            UiUtils.handleException(e);
        }
    }
}
