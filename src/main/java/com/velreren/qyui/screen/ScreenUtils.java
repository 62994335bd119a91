/*
 * Static facade that forwards every call to one shared ScreenCompatDefault, so all callers share
 * its cached metrics, callbacks and initialization state.
 */
package com.velreren.qyui.screen;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private static final String TAG = "ScreenUtils";


    /**
     * Created when the class loads; initialize(Application) on it fills the caches, and until then
     * the getters fall back to system metrics or query the display.
     */
    private static ScreenCompatDefault screenCompat = new ScreenCompatDefault();

    /**
     * Private so the class is used only through its static methods.
     */
    private ScreenUtils() {

    }


    public static int dpToPx(float size) {
        return screenCompat.dpToPx(size);
    }

    public static float dpToPxFloat(float size) {
        return screenCompat.dpToPxFloat(size);
    }

    /**
     * The int is widened to float and rounded exactly like dpToPx.
     */
    public static int dpToPxInt(int size) {
        return screenCompat.dpToPx(size);
    }

    public static float scaleDesignExact(float width) {
        return screenCompat.scaleDesignExact(width);
    }

    public static ComponentCallbacks getComponentCallbacks() {
        return screenCompat.getComponentCallbacks();
    }

    public static long getConfigChangeTime() {
        return screenCompat.getConfigChangeTime();
    }

    public static DisplayMetrics getSystemDisplayMetrics() {
        return screenCompat.getSystemDisplayMetrics();
    }

    public static int getScreenHeight(Context context) {
        return screenCompat.getScreenHeight(context);
    }

    public static float getDensity() {
        return screenCompat.getDensity();
    }

    public static float getDensityDpi() {
        return screenCompat.getDensityDpi();
    }

    public static int getDefaultScreenHeight() {
        return screenCompat.getDefaultScreenHeight();
    }

    /**
     * Returns the shared array, whose values the next call overwrites.
     */
    public static int[] getScreenSize(Context context) {
        return screenCompat.getScreenSize(context);
    }

    public static int getDefaultScreenWidth() {
        return screenCompat.getDefaultScreenWidth();
    }


    public static int getScreenWidth(Context context) {
        return screenCompat.getScreenWidth(context);
    }


    public static void initialize(Application application) {
        screenCompat.initialize(application);
    }

    public static boolean isLandscape(Activity activity) {
        return screenCompat.isLandscape(activity);
    }

    public static float scaleDesignFloat(float designWidth) {
        return screenCompat.scaleDesignFloat(designWidth);
    }

    /**
     * Returns the scaled value plus 0.5 for sizes other than 0 and 1.
     */
    public static float scaleDesign(float designWidth) {
        return screenCompat.scaleDesign(designWidth);
    }

    public static int scaleDesignInt(int designWidth) {
        return screenCompat.scaleDesignInt(designWidth);
    }
}
