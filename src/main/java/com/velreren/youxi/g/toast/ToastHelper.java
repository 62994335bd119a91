/*
 * Shows a styled toast message through one of two implementations and keeps only the latest one in
 * the static currentToast. Each public show method builds a ToastHelper, whose constructor cancels
 * whatever currentToast holds, picks a WindowToast overlay when notifications are disabled for a
 * non-Application context and a CustomToast otherwise, and stores it; showCurrent then displays
 * it. iconType 0, 1 and 2 select the plain, success and failure styles, and time is passed on
 * unchanged to the chosen implementation.
 */
package com.velreren.youxi.g.toast;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.velreren.youxi.g.toast.view.CustomToast;
import com.velreren.youxi.g.toast.window.WindowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastHelper {
    /**
     * Holds either a WindowToast or a CustomToast. It is typed as Object because the two share no
     * common type, so cancelCurrent and showCurrent branch with instanceof.
     */
    private static Object currentToast;
    /**
     * 1 selects WindowToast and 0 selects CustomToast. It is static and rewritten by every
     * constructor, so it only reflects the latest toast.
     */
    private static int useWindowToast = 0;
    private static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW_NAME = "checkOpNoThrow";

    private ToastHelper(Context context, CharSequence text, CharSequence subText, int time, int iconType) {
        if (currentToast != null) {
            cancelCurrent();
        }
        // 通知被关闭时普通 Toast 可能不显示，改用悬浮窗方式
        if (context instanceof Application) {
            // An Application context skips the notification check and gets the ordinary
            // CustomToast.
            useWindowToast = 0;
        } else {
            useWindowToast = areNotificationsEnabled(context)?0:1;
        }
        if (useWindowToast == 1) {
            currentToast = new WindowToast(context, text, subText, time, iconType);
        } else {
            currentToast = CustomToast.make(context, text, subText, time, iconType);
        }
    }

    /**
     * 检测系统通知开关是否开启
     */
    private static boolean areNotificationsEnabled(Context context) {
        int intCurrentApiVersion = Build.VERSION.SDK_INT;

        // Android N 及以上直接查询；N 以下通过反射调用 AppOpsManager.checkOpNoThrow，查询失败时视为开启
        if (intCurrentApiVersion >= Build.VERSION_CODES.N) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else {
            if (intCurrentApiVersion >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                Class appOpsClass = null;
                try {
                    appOpsClass = Class.forName(AppOpsManager.class.getName());
                    // The method and the op constant are both looked up by name. The field's int
                    // value is the op passed to checkOpNoThrow, and only a MODE_ALLOWED result
                    // counts as enabled.
                    Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW_NAME, Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_NAME);
                    int value = (Integer) opPostNotificationValue.get(Integer.class);
                    return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
                } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                        | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                    // Returning true here means a failed lookup falls back to CustomToast rather
                    // than the overlay.
                    return true;
                }
            } else {
                // Below KitKat nothing is queried, so the result is always enabled.
                return true;
            }
        }
    }

    /**
     * Each wrapper fills in defaults before constructing: empty subtext, time 0, and iconType 0,
     * or 1 for success and 2 for failure. String ids are resolved with the given context first.
     */
    public static void showString(Context context, int stringId) {
        new ToastHelper(context, context.getString(stringId), "", 0, 0).showCurrent();
    }

    public static void showStringForTime(Context context, int stringId, int time) {
        new ToastHelper(context, context.getString(stringId), "", time, 0).showCurrent();
    }

    public static void showStringWithStatusAndTime(Context context, int stringId, int time, boolean isSucceed) {
        new ToastHelper(context, context.getString(stringId), "", time, isSucceed?1:2).showCurrent();
    }

    public static void showStringWithStatus(Context context, int stringId, boolean isSucceed) {
        new ToastHelper(context, context.getString(stringId), "", 0, isSucceed?1:2).showCurrent();
    }

    public static void showText(Context context, CharSequence text, int time) {
        new ToastHelper(context, text, "", time, 0).showCurrent();
    }

    public static void showTextWithStatus(Context context, CharSequence text, int time, boolean isSucceed) {
        new ToastHelper(context, text, "", time, isSucceed?1:2).showCurrent();
    }

    public static void showTextWithSubText(Context context, CharSequence text, CharSequence subText, int time) {
        new ToastHelper(context, text, subText, time, 0).showCurrent();
    }

    public static void showTextWithSubTextAndStatus(Context context, CharSequence text, CharSequence subText, int time, boolean isSucceed) {
        new ToastHelper(context, text, subText, time, isSucceed?1:2).showCurrent();
    }

    public static void showSubTextWithStatus(Context context, CharSequence text, CharSequence subText, boolean isSucceed) {
        new ToastHelper(context, text, subText, 0, isSucceed?1:2).showCurrent();
    }

    public static void showTextStatus(Context context, CharSequence text, boolean isSucceed) {
        new ToastHelper(context, text, "", 0, isSucceed?1:2).showCurrent();
    }

    /**
     * The first element becomes the text and the second the subtext, and any further elements are
     * dropped. A null or empty array gives two empty strings, while a null element throws
     * NullPointerException from toString.
     */
    public static void showTexts(Context context, CharSequence...text) {
        CharSequence text_1 = "",text_2 = "";
        if(text != null && text.length > 0) {
            if(text.length >= 1) {
                text_1 = text[0].toString();
            }
            if(text.length >= 2) {
                text_2 = text[1].toString();
            }
        }
        new ToastHelper(context, text_1, text_2, 0, 0).showCurrent();
    }

    /**
     * This acts on the static currentToast, so calling it on any ToastHelper stops the last toast
     * created by any of them.
     */
    public void cancelCurrent() {
        if (currentToast instanceof WindowToast) {
            ((WindowToast) currentToast).dismiss();
        } else if (currentToast instanceof Toast) {
            ((Toast) currentToast).cancel();
        }
    }

    /**
     * Shows whatever the constructor stored; a value of neither type is ignored.
     */
    public void showCurrent() {
        if (currentToast instanceof WindowToast) {
            ((WindowToast) currentToast).show();
        } else if (currentToast instanceof Toast) {
            ((Toast) currentToast).show();
        }
    }
}
