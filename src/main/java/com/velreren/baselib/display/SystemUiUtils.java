/*
 * Sets system UI visibility and window flags that hide or restore the status and navigation bars,
 * and colors the status bar. Every setSystemUiVisibility call replaces the decor view's whole flag
 * set rather than adding to it, so the last call wins. setFullScreen pairs the immersive flags
 * with window flags and NotchCompat on entry, and undoes them on exit. Cutout answers from
 * NotchCompat and CutoutUtils decide whether SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN is added, which lets
 * content extend behind the status bar.
 */
package com.velreren.baselib.display;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

/**
 * 系统ui操作类，包括隐藏系统ui，设置状态栏颜色
 */
public class SystemUiUtils {

    private static final String TAG = "SystemUiUtils";

    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * 设置全屏flags
     *
     * @param activity
     */
    public static void setFullScreenFlags(Activity activity) {
        // activity must be non-null. Example on API 19 and up with a cutout screen:
        // HIDE_NAVIGATION | FULLSCREEN | IMMERSIVE_STICKY | LAYOUT_FULLSCREEN; without a cutout
        // the last bit is left out.
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        View decorView = activity.getWindow().getDecorView();
        // The empty branch leaves flags unchanged when there is no decor view or no cutout.
        if (decorView == null || !NotchCompat.isCutoutScreen(decorView)) {
            ;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
        }


        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 隐藏状态栏和导航栏
     *
     * @param activity
     */
    public static void setImmersiveFlags(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Builds the same bit set as setFullScreenFlags in a different order, but returns early on
        // a null activity.
        boolean isCutout = decorView != null && NotchCompat.isCutoutScreen(decorView);
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (isCutout) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 设置全屏
     *
     * @param activity
     * @param isFullScreen
     */
    public static void setFullScreen(Activity activity, boolean isFullScreen) {
        if (activity == null) {
            return;
        }
        if (isFullScreen) {
            setImmersiveFlags(activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            NotchCompat.enterFullScreen(activity);
        } else {// 恢复界面
            clearFullScreenFlag(activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            NotchCompat.exitFullScreen(activity);
        }
    }


    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The color only shows when the window draws bar backgrounds and is not translucent,
            // so both flags are set first; below API 21 this method changes nothing.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);

            // The first child of the content view stops fitting system windows and has its insets
            // dispatched again, so it is no longer padded down for the status bar and lays out
            // beneath it.
            ViewGroup mContentView = (ViewGroup) window.findViewById(android.R.id.content);
            View mStatusBarView = mContentView.getChildAt(0);
            if (mStatusBarView != null) {
                ViewCompat.setFitsSystemWindows(mStatusBarView, false);
                ViewCompat.requestApplyInsets(mStatusBarView);
            }
        }
    }


    public static void setLightStatusBar(Activity activity, boolean light) {
        // activity must be non-null. light=true yields only LAYOUT_FULLSCREEN on API 16 and up;
        // light=false also adds HIDE_NAVIGATION and, on API 19 and up, IMMERSIVE_STICKY.
        int flags = !light ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (!light && Build.VERSION.SDK_INT >= 19) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 清除全屏flags
     * @param activity
     */
    public static void clearFullScreenFlag(Activity activity) {
        int flags = 0;
        // CutoutUtils.hasCutout is true when the device is judged to have no cutout, so
        // LAYOUT_FULLSCREEN is kept only then; on cutout devices every visibility flag is cleared
        // to 0.
        if (CutoutUtils.hasCutout(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
