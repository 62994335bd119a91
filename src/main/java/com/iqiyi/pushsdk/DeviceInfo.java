package com.iqiyi.pushsdk;

import android.os.Build;

/**
 * What the push pingback reports about the device.
 */
public class DeviceInfo {

    public static String getOs() {
        return "android_" + Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
