package com.velreren.baselib.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.context.QyContext;

/** Unit conversion and view inflation. Helpers without a context use the application's display metrics. */
public class UiUtils {

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = QyContext.getAppContext();
        }
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /** dp to px, rounded to the nearest pixel. */
    public static int dipToPxByContext(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dipToPxByContext(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPxByContext(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPxByContext(context, dp);
    }

    public static int dip2px(float dp) {
        return dipToPxByContext(null, dp);
    }

    public static int dipToPx(float dp) {
        return dipToPxByContext(null, dp);
    }

    public static int dpToPx(float dp) {
        return dipToPxByContext(null, dp);
    }

    public static int dipToPxNoContext(float dp) {
        return dipToPxByContext(null, dp);
    }

    /** A text size in sp, as pixels. */
    public static float computeTextSize(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static View inflateView(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Activity activity) {
        return getStatusBarHeight((Context) activity);
    }
}
