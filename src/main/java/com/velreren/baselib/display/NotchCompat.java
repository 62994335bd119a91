package com.velreren.baselib.display;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Display cutouts (notches), through the platform API from Android 9 (P): whether there is one and letting
 * full-screen content extend into it.
 */
public class NotchCompat {

    /** The view's window has a display cutout. */
    public static boolean isCutoutScreen(View decorView) {
        if (decorView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = decorView.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    public static boolean hasNotchInScreen(Activity activity) {
        return activity != null && activity.getWindow() != null && isCutoutScreen(activity.getWindow().getDecorView());
    }

    /** Before Android 9 the platform tells of no cutout. */
    public static boolean hasNotchInDevice(Context context) {
        return false;
    }

    public static void enterFullScreen(Activity activity) {
        setCutoutMode(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES : 0);
    }

    public static void exitFullScreen(Activity activity) {
        setCutoutMode(activity, 0);
    }

    private static void setCutoutMode(Activity activity, int mode) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = mode;
        activity.getWindow().setAttributes(lp);
    }
}
