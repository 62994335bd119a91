/*
 * Shows a custom toast by adding a LayoutToast's view directly to the WindowManager as a centred
 * overlay that ignores touches, then removing it after a fixed delay. The view, handler, timer and
 * toast fields are static, so one overlay is shared by all instances, and building a new EToast
 * while one is up dismisses the old one first. Callers build through a factory and then call
 * show(), which adds the view and starts a Timer whose task posts to the Handler, and the Handler
 * then runs dismiss().
 */
package com.velreren.youxi.common.ui.custom.toast.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.velreren.youxi.common.ui.custom.toast.layout.LayoutToast;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class EToast {

    /**
     * Shared by all instances. dismiss() sets it to null, and the constructor and show() recreate
     * it when it is null.
     */
    private static Handler handler;
    private static View view;
    private static Toast toast;
    private static Timer timer;
    /**
     * Delay in milliseconds before dismissal. It stays 2000 in the shown code, and the time
     * argument only reaches LayoutToast.
     */
    private Long duration = 2000L;
    private LayoutToast content;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public EToast(Context context, CharSequence text, CharSequence subText, int time, int iconType) {
        // Fetched before the early dismiss() so that call can remove the previous view through
        // this WindowManager.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null != view) {
            dismiss();
        }
        content = LayoutToast.create(context, text, subText, time, iconType);
        view = content.getView();
        //获取WindowManager.LayoutParams对象
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = -1;
        //设置flag
        layoutParams.setTitle("EToast");
        // Touches and key input pass to the windows beneath the overlay, and the screen stays on
        // while the overlay is attached.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.gravity = Gravity.CENTER;
        // With CENTER gravity, this y value offsets the overlay 50 pixels from the vertical
        // centre.
        layoutParams.y = 50;

        if (handler == null) {
            // The no-argument Handler binds to the looper of the constructing thread. The
            // dismiss() it calls runs on this instance, so it uses this instance's WindowManager.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dismiss();
                }
            };
        }
    }

    /**
     * 显示一行文本
     */
    public static EToast makeText(Context context, int stringId) {
        // Icon type is ICON_NONE here. The status factories pass ICON_SUCCESS when isSuc and ICON_FAILURE otherwise.
        return new EToast(context, context.getString(stringId), "", 0, LayoutToast.ICON_NONE);
    }

    /**
     * 显示时间和一行文本
     */
    public static EToast makeTextWithTime(Context context, int stringId, int time) {
        return new EToast(context, context.getString(stringId), "", time, LayoutToast.ICON_NONE);
    }

    /**
     * 显示状态时间和一行文本
     */
    public static EToast makeTextWithTimeAndStatus(Context context, int stringId, int time, boolean isSuc) {
        return new EToast(context, context.getString(stringId), "", time, isSuc ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE);
    }

    /**
     * 显示状态和一行文本
     */
    public static EToast makeTextWithStatus(Context context, int stringId, boolean isSuc) {
        return new EToast(context, context.getString(stringId), "", 0, isSuc ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE);
    }

    /**
     * From here on the factories take the text directly rather than a resource id, and those
     * without a time parameter pass 0.
     */
    public static EToast makeCharSequenceText(Context context, CharSequence sequence, int time) {
        return new EToast(context, sequence, "", time, LayoutToast.ICON_NONE);
    }

    public static EToast makeCharSequenceTextWithStatus(Context context, CharSequence sequence, int time, boolean isSuc) {
        return new EToast(context, sequence, "", time, isSuc ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE);
    }

    public static EToast makeSubTextToast(Context context, CharSequence sequence, CharSequence subText, int time) {
        return new EToast(context, sequence, subText, time, LayoutToast.ICON_NONE);
    }

    public static EToast makeSubTextToastWithStatus(Context context, CharSequence sequence,
                                                    CharSequence subText, int time, boolean isSuc) {
        return new EToast(context, sequence, subText, time, isSuc ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE);
    }

    public static EToast makeSubTextStatusToast(Context context, CharSequence sequence, CharSequence subText, boolean isSuc) {
        return new EToast(context, sequence, subText, 0, isSuc ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE);
    }

    public static EToast makeStatusToast(Context context, CharSequence sequence, boolean isSuc) {
        return new EToast(context, sequence, "", 0, isSuc ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE);
    }

    /**
     * Only the first two elements are used, as text and subtext, and a null or empty array gives
     * two empty strings. Example: ("Saved", "2 items", "x") gives text "Saved" and subtext "2
     * items", and "x" is dropped.
     */
    public static EToast makeVarargsToast(Context context, CharSequence... sequence) {
        CharSequence first = "";
        CharSequence second = "";
        if (null != sequence && sequence.length > 0) {
            if (sequence.length >= 1) {
                first = sequence[0].toString();
            }
            if (sequence.length >= 2) {
                second = sequence[1].toString();
            }
        }

        return new EToast(context, first, second, 0, LayoutToast.ICON_NONE);
    }

    /**
     * Detaches the shared view, stops the timer and cancels the toast, then clears all static
     * state. Any other exception goes to UiUtils.handleException.
     */
    public void dismiss() {
        try {
            try {
                if (null != windowManager) {
                    windowManager.removeView(view);
                }
            } catch (IllegalArgumentException e) {
                // 视图未添加到窗口时忽略
            }

            if (null != timer) {
                timer.cancel();
            }
            if (null != toast) {
                toast.cancel();
            }
            timer = null;
            content = null;
            toast = null;
            view = null;
            handler = null;
        } catch (Exception ex) {
            UiUtils.handleException(ex);
        }
    }


    public void show() {
        try {
            // Stored in the static toast field so a later dismiss() can cancel it.
            toast = content;
            windowManager.addView(view, layoutParams);
            // Needed because a dismiss() between construction and show() leaves the shared handler
            // null.
            if (handler == null) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dismiss();
                    }
                };
            }
            //一定时间间隔后发送空消息，用于移除控件
            timer = new Timer();
            // The task runs on the Timer's background thread, so it only posts message 1, and the
            // Handler calls dismiss() on its own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (null != handler) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }, duration);

        } catch (Exception ex) {
            // If addView throws, the timer is never scheduled.
            UiUtils.handleException(ex);
        }
    }

}
