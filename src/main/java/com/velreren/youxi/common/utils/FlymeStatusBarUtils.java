package com.velreren.youxi.common.utils;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Dark status bar icons on Flyme below Android M, through the window flag that Flyme adds to
 * WindowManager.LayoutParams. Windows without that flag are left unchanged.
 */
public class FlymeStatusBarUtils {
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            activity.getWindow().setAttributes(lp);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            UiUtils.handleException(e);
        }
    }
}
