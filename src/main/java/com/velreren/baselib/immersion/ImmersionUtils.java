package com.velreren.baselib.immersion;

import android.app.Activity;

import com.velreren.baselib.utils.device.DeviceUtil;

public class ImmersionUtils {
    /** Large-screen devices run apps in windows that report multi-window mode; there it is no real split. */
    public static boolean shouldIgnoreMultiWindow(Activity activity) {
        return DeviceUtil.isOplusLargeScreen(activity);
    }
}
