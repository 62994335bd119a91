/*
 * Displays a text toast with an optional subtext and an optional success or failure icon, keeping
 * at most one toast in the static current field. Each factory resolves the text, icon and
 * duration. The private constructor then cancels the held toast, chooses between an EToast and a
 * LayoutToast from the context type and isNotificationEnabled, and stores the result. The factory
 * then calls show. The notification check uses NotificationManagerCompat on Android N and later,
 * and a reflective AppOpsManager query from KitKat up to N.
 */
package com.velreren.youxi.common.ui.custom.toast.dispatch;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.velreren.youxi.common.ui.custom.toast.layout.LayoutToast;
import com.velreren.youxi.common.ui.custom.toast.window.EToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Same single-toast scheme as CustomToast, but with its own notification check, and dismiss and
 * show do not catch exceptions themselves.
 */
public class ToastDispatcher {

    private static final String OP_CHECK_METHOD_NAME = "checkOpNoThrow";
    // 在AppOpsManager类中的权限字段
    private static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";

    /**
     * Set on each construction: 0 selects LayoutToast and 1 selects EToast.
     */
    private static int mode;
    /**
     * Shared by all instances and never cleared. It holds the EToast or LayoutToast made by the
     * last construction.
     */
    private static Object current;

    private ToastDispatcher(Context context, CharSequence text, CharSequence subText, int duration, int iconId) {
        // Cancelling first stops the previous toast before current is overwritten and its
        // reference is lost.
        if (current != null) {
            dismiss();
        }

        // An Application context always uses the Toast-based LayoutToast. For any other context,
        // disabled notifications switch the choice to EToast.
        if (context instanceof Application) {
            mode = 0;
        } else {
            boolean enabled = isNotificationEnabled(context);
            mode = enabled ? 0 : 1;
        }

        if (mode == 1) {
            current = new EToast(context, text, subText, duration, iconId);
        } else {
            current = LayoutToast.create(context, text, subText, duration, iconId);
        }
    }

    /**
     * The result defaults to true. Below KitKat, or when any reflective step throws, notifications
     * count as enabled and the constructor chooses LayoutToast.
     */
    private static boolean isNotificationEnabled(Context context) {
        boolean bRet = true;
        int nVersion = Build.VERSION.SDK_INT;
        if (nVersion >= Build.VERSION_CODES.N) {
            bRet = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else if (nVersion >= Build.VERSION_CODES.KITKAT) {
            final String CHECK_OP_NO_THROW = "checkOpNoThrow";
            final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name through
                // reflection. The field is static, so the object passed to get is ignored. For
                // example, on API 23 with the op set to MODE_IGNORED, the comparison with
                // MODE_ALLOWED yields false, and the constructor picks EToast.
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, new Class[]{int.class, int.class, String.class});
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                bRet = ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException e) {

            } catch (NoSuchMethodException e) {

            } catch (NoSuchFieldException e) {

            } catch (InvocationTargetException e) {

            } catch (IllegalAccessException e) {

            } catch (RuntimeException e) {
            }
        }
        return bRet;
    }


    /**
     * getString runs before the constructor, so an invalid resource id throws before the current
     * toast is cancelled.
     */
    public static void makeText(Context context, int res) {
        ToastDispatcher toast = new ToastDispatcher(context, context.getString(res), "", Toast.LENGTH_SHORT, LayoutToast.ICON_NONE);
        toast.show();
    }

    public static void makeText(Context context, int res, int duration) {
        ToastDispatcher toast = new ToastDispatcher(context, context.getString(res), "", duration, LayoutToast.ICON_NONE);
        toast.show();
    }

    public static void makeStatusText(Context context, int res, int duration, boolean succeed) {
        int iconId = succeed ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE;
        ToastDispatcher toast = new ToastDispatcher(context, context.getString(res), "", duration, iconId);
        toast.show();
    }

    public static void makeStatusText(Context context, int res, boolean succeed) {
        int iconId = succeed ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE;
        ToastDispatcher toast = new ToastDispatcher(context, context.getString(res), "", Toast.LENGTH_SHORT, iconId);
        toast.show();
    }

    public static void makeText(Context context, CharSequence text, int duration) {
        ToastDispatcher toast = new ToastDispatcher(context, text, "", duration, LayoutToast.ICON_NONE);
        toast.show();
    }

    public static void makeStatusText(Context context, CharSequence text, int duration, boolean succeed) {
        int iconId = succeed ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE;
        ToastDispatcher toast = new ToastDispatcher(context, text, "", duration, iconId);
        toast.show();
    }

    public static void makeText(Context context, CharSequence text, CharSequence subText, int duration) {
        ToastDispatcher toast = new ToastDispatcher(context, text, subText, duration, LayoutToast.ICON_NONE);
        toast.show();
    }

    /**
     * Every factory call ends in the same constructor, so a call on any overload replaces the
     * toast shown by any earlier call.
     */
    public static void makeStatusText(Context context, CharSequence text, CharSequence subText, int duration, boolean succeed) {
        int iconId = succeed ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE;
        ToastDispatcher toast = new ToastDispatcher(context, text, subText, duration, iconId);
        toast.show();
    }

    public static void makeStatusText(Context context, CharSequence text, CharSequence subText, boolean succeed) {
        int iconId = succeed ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE;
        ToastDispatcher toast = new ToastDispatcher(context, text, subText, Toast.LENGTH_SHORT, iconId);
        toast.show();
    }

    public static void makeStatusText(Context context, CharSequence text, boolean succeed) {
        int iconId = succeed ? LayoutToast.ICON_SUCCESS : LayoutToast.ICON_FAILURE;
        ToastDispatcher toast = new ToastDispatcher(context, text, "", Toast.LENGTH_SHORT, iconId);
        toast.show();
    }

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

        // Only texts[0] and texts[1] are used. A null or empty array gives an empty title and an
        // empty subtext.
        ToastDispatcher toast = new ToastDispatcher(context, text, subText, Toast.LENGTH_SHORT, LayoutToast.ICON_NONE);
        toast.show();
    }

    /**
     * Exceptions from EToast reach the caller. In the Toast branch current is a LayoutToast, whose
     * cancel override catches its own exceptions.
     */
    public void dismiss() {
        if (current instanceof EToast) {
            ((EToast) current).dismiss();
        } else if (current instanceof Toast) {
            ((Toast) current).cancel();
        }
    }

    /**
     * Like dismiss, this acts on the shared current, so calling it on an older instance shows the
     * latest toast.
     */
    public void show() {
        if (current instanceof EToast) {
            ((EToast) current).show();
        } else if (current instanceof Toast) {
            ((Toast) current).show();
        }
    }

}
