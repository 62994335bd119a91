/*
 * Shows one custom toast at a time: every static factory builds a CustomToast, whose constructor
 * cancels the toast held in the shared static current and stores a new one, and the factory then
 * calls show on it. The constructor picks what backs the toast. An Application context, or one for
 * which UiUtils.isNotificationEnabled returns true, gets a LayoutToast; otherwise it gets an
 * EToast. cancel and show both dispatch on the runtime type of current and hand any exception to
 * UiUtils.handleException instead of throwing.
 */
package com.velreren.youxi.common.ui.custom.toast;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.velreren.youxi.common.ui.custom.toast.layout.LayoutToast;
import com.velreren.youxi.common.ui.custom.toast.window.EToast;
import com.velreren.youxi.common.utils.UiUtils;

public class CustomToast {

    /**
     * Records the last backing choice: 0 for LayoutToast, 1 for EToast.
     */
    private static int mode;
    /**
     * Holds either an EToast or a Toast. Nothing here resets it to null, so after the first toast
     * every construction cancels the previous one before replacing it.
     */
    private static Object current;

    private CustomToast(Context context, CharSequence text, CharSequence subText, int duration, int iconId) {
        if (current != null) {
            dismiss();
        }
        // An Application context skips the notification check and always takes the LayoutToast
        // path. Any other context with notifications disabled gets mode 1.
        int mode = 0;
        if (context instanceof Application) {
            mode = 0;
        } else {
            boolean enabled = UiUtils.isNotificationEnabled(context);
            mode = !enabled ? 1 : 0;
        }
        CustomToast.mode = mode;
        if (mode == 1) {
            current = new EToast(context, text, subText, duration, iconId);
        } else {
            current = LayoutToast.create(context, text, subText, duration, iconId);
        }
    }

    /**
     * 取消当前Toast
     */
    public static void cancel() {
        // Does nothing if current is null or of neither type, so calling it before any toast
        // exists has no effect.
        try {
            if (current instanceof EToast) {
                ((EToast) current).dismiss();
            } else if (current instanceof Toast) {
                ((Toast) current).cancel();
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public static void makeText(Context context, int res) {
        // The string is resolved before the constructor runs, so an invalid resource id fails in
        // getString before the previous toast is cancelled.
        CustomToast toast = new CustomToast(context, context.getString(res), "", Toast.LENGTH_SHORT, LayoutToast.ICON_NONE);
        toast.show();
    }

    public static void makeText(Context context, int res, int duration) {
        CustomToast toast = new CustomToast(context, context.getString(res), "", duration, LayoutToast.ICON_NONE);
        toast.show();
    }

    public static void makeStatusText(Context context, int res, int duration, boolean succeed) {
        int iconId = succeed ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE;
        CustomToast toast = new CustomToast(context, context.getString(res), "", duration, iconId);
        toast.show();
    }

    public static void makeStatusText(Context context, int res, boolean succeed) {
        int iconId = succeed ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE;
        CustomToast toast = new CustomToast(context, context.getString(res), "", Toast.LENGTH_SHORT, iconId);
        toast.show();
    }

    public static void makeText(Context context, CharSequence text, int duration) {
        CustomToast toast = new CustomToast(context, text, "", duration, LayoutToast.ICON_NONE);
        toast.show();
    }

    public static void makeText(Context context, CharSequence text, CharSequence subText, int duration) {
        CustomToast toast = new CustomToast(context, text, subText, duration, LayoutToast.ICON_NONE);
        toast.show();
    }

    public static void makeStatusText(Context context, CharSequence text, CharSequence subText, boolean succeed) {
        int iconId = succeed ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE;
        CustomToast toast = new CustomToast(context, text, subText, Toast.LENGTH_SHORT, iconId);
        toast.show();
    }

    public static void makeStatusText(Context context, CharSequence text, boolean succeed) {
        int iconId = succeed ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE;
        CustomToast toast = new CustomToast(context, text, "", Toast.LENGTH_SHORT, iconId);
        toast.show();
    }

    /**
     * Only the first two texts are used. For example, ("Saved", "3 files", "x") gives title
     * "Saved" and subtext "3 files". A null or empty array gives an empty title and an empty
     * subtext.
     */
    public static void makeText(Context context, CharSequence... texts) {
        String text = "";
        String subText = "";
        if (texts == null || texts.length <= 0) {

        } else {
            if (texts.length >= 1) {
                text = texts[0].toString();
            }
            if (texts.length >= 2) {
                subText = texts[1].toString();
            }
        }

        CustomToast toast = new CustomToast(context, text, subText, Toast.LENGTH_SHORT, LayoutToast.ICON_NONE);
        toast.show();
    }

    /**
     * Delegates to the static cancel, so it acts on the shared current rather than on anything
     * owned by this instance.
     */
    public void dismiss() {
        cancel();
    }

    /**
     * Instances keep no toast of their own, so calling this on an older CustomToast shows whatever
     * current holds now.
     */
    public void show() {
        try {
            if (current instanceof EToast) {
                ((EToast) current).show();
            } else if (current instanceof Toast) {
                ((Toast) current).show();
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }
}
