/*
 * Shows a toast that is either a window-manager toast or a custom system-style toast, chosen per
 * call from the context. Each showText overload builds a CB_Toast and shows it at once. The
 * constructor cancels whatever toast the static mToast holds, picks the type and stores the new
 * toast back in mToast. show and cancelToast then act on mToast by its runtime type. Because
 * mToast is static, only the most recently built toast is tracked across the whole process, and
 * errors from show or cancel go to UiUtils.handleException instead of being thrown.
 */
package com.velreren.youxi.ui.customui;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.g.toast.view.CustomToast;
import com.velreren.youxi.g.toast.window.WindowToast;

public class CB_Toast {
    private final static int TYPE_WINDOW_MANAGER = 1;
    private final static int TYPE_SYSTEM = 0;
    /**
     * Typed as Object because it holds either a WindowToast or the result of CustomToast.make; it
     * is shared by every instance and replaced on each construction.
     */
    private static Object mToast;
    /**
     * Set by each construction and read only by the constructor right after.
     */
    private static int checkNotification;

    private CB_Toast(Context context, CharSequence text, CharSequence subText, int duration, int icon) {
        // The previous toast is cancelled before mToast is overwritten, because once the reference
        // is replaced that toast can no longer be cancelled through this class.
        if (mToast != null) {
            cancel();
        }
        //如果是ApplicationContext，按系统toast处理
        if (context instanceof Application) {
            checkNotification = TYPE_SYSTEM;
        } else {
            // If notifications are disabled for the context, the window-manager toast is used
            // instead of the system one.
            checkNotification = UiUtils.isNotificationEnabled(context) ? TYPE_SYSTEM : TYPE_WINDOW_MANAGER;
        }
        if (checkNotification == TYPE_WINDOW_MANAGER) {
            mToast = new WindowToast(context, text, subText, duration, icon);
        } else {
            mToast = CustomToast.make(context, text, subText, duration, icon);
        }
    }

    /**
     * Static, so callers can cancel without holding an instance. A null mToast matches neither
     * branch, so the call does nothing.
     */
    public static void cancelToast() {
        try {
            if (mToast instanceof WindowToast) {
                WindowToast toast = (WindowToast) mToast;
                toast.dismiss();
            } else if (mToast instanceof Toast) {
                Toast toast = (Toast) mToast;
                toast.cancel();
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public void cancel() {
        cancelToast();
    }

    /**
     * Shows whatever mToast holds, which is this instance's toast only if no other CB_Toast was
     * built after it. An object that is neither type is silently skipped.
     */
    public void show() {
        try {
            if (mToast instanceof WindowToast) {
                WindowToast toast = (WindowToast) mToast;
                toast.show();
            } else if (mToast instanceof Toast) {
                Toast toast = (Toast) mToast;
                toast.show();
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * The first argument becomes the title and the second the subtitle; any further arguments are
     * ignored. For example, ("Saved", "2 files") shows "Saved" over "2 files", and no arguments
     * gives two empty strings. Each element that is used must be non-null, since toString is
     * called on it.
     */
    public static void showText(Context context, CharSequence... charSequence) {
        String text = "";
        String subT = "";
        if (charSequence != null && charSequence.length > 0) {
            text = charSequence.length >= 1 ? charSequence[0].toString() : "";
            subT = charSequence.length >= 2 ? charSequence[1].toString() : "";
        }
        new CB_Toast(context, text, subT, Toast.LENGTH_SHORT, CustomToast.STYLE_NORMAL).show();
    }

    /**
     * @param iconType true：显示成功 false：显示失败
     */
    public static void showText(Context context, int message, boolean iconType) {
        // Icon codes: STYLE_SUCCESS means success and STYLE_FAILURE means failure, as in the
        // javadoc; overloads without iconType pass STYLE_NORMAL. The int message is a string
        // resource id, so an unknown id throws Resources.NotFoundException.
        CB_Toast toast = new CB_Toast(context, context.getString(message), "", Toast.LENGTH_SHORT, iconType ? CustomToast.STYLE_SUCCESS : CustomToast.STYLE_FAILURE);
        toast.show();
    }

    /**
     * @param iconType true：显示成功 false：显示失败
     */
    public static void showText(Context context, CharSequence message, boolean iconType) {
        CB_Toast toast = new CB_Toast(context, message, "", Toast.LENGTH_SHORT, iconType ? CustomToast.STYLE_SUCCESS : CustomToast.STYLE_FAILURE);
        toast.show();
    }

    public static void showText(Context context, int message) {
        CB_Toast toast = new CB_Toast(context, context.getString(message), "", Toast.LENGTH_SHORT, CustomToast.STYLE_NORMAL);
        toast.show();
    }

    /**
     * Same as the CharSequence-and-icon overload, but with a subtitle under the message.
     */
    public static void showText(Context context, CharSequence message, CharSequence subTitle, boolean iconType) {
        CB_Toast toast = new CB_Toast(context, message, subTitle, Toast.LENGTH_SHORT, iconType ? CustomToast.STYLE_SUCCESS : CustomToast.STYLE_FAILURE);
        toast.show();
    }

    /**
     * The duration is passed unchanged to the chosen toast type.
     */
    public static void showText(Context context, int message, int duration) {
        CB_Toast toast = new CB_Toast(context, context.getString(message), "", duration, CustomToast.STYLE_NORMAL);
        toast.show();
    }

    public static void showText(Context context, CharSequence message, int duration) {
        CB_Toast toast = new CB_Toast(context, message, "", duration, CustomToast.STYLE_NORMAL);
        toast.show();
    }

    public static void showText(Context context, CharSequence message, CharSequence subTitle, int duration) {
        CB_Toast toast = new CB_Toast(context, message, subTitle, duration, CustomToast.STYLE_NORMAL);
        toast.show();
    }

    /**
     * @param iconType true：显示成功 false：显示失败
     */
    public static void showText(Context context, int message, int duration, boolean iconType) {
        CB_Toast toast = new CB_Toast(context, context.getString(message), "", duration, iconType ? CustomToast.STYLE_SUCCESS : CustomToast.STYLE_FAILURE);
        toast.show();
    }
}
