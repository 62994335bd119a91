package com.norvabex.cupid.util;

import android.content.Context;

/**
 * Stand-in for the cupid ad sdk's device helper (the maker's ad sdk, not rebuilt): it collects no
 * device status for ads, so CupidSdk sends none beside the caller's.
 */
public class DeviceUtils {

    public static String getDeviceStatus(Context context) {
        return "";
    }
}
