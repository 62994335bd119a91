/*
 * Decides whether the device is foldable by trying several independent probes in turn. These are a
 * system property read by reflection, a manufacturer posture-sensor feature or fixed model list, a
 * reflective device-type query, and DeviceUtil. The combined answer is cached in static fields on
 * the first call. Each probe in this class catches its own exceptions and reports false on
 * failure.
 */
package com.velreren.mixui.util;

import android.content.Context;
import android.os.Build;

import com.velreren.baselib.utils.device.DeviceUtil;

import java.lang.reflect.Method;

public class FoldDeviceUtils {
    private static boolean checked;
    private static boolean cachedResult;

    /**
     * The first call's result is kept for the process, and later calls ignore the context. The ||
     * chain stops at the first probe that returns true.
     */
    public static boolean isFoldableDevice(Context context) {
        if (!checked) {
            checked = true;
            cachedResult = isMultiDisplayDevice()
                    || hasHonorPostureSensor(context)
                    || isFtFoldableDevice()
                    || DeviceUtil.isFoldableDevice(context);
        }
        return cachedResult;
    }

    /**
     * Needs a matching Build.MANUFACTURER and the posture system feature. Failing that, or on an
     * exception, it falls back to the fixed model list in isHonorMgiModel.
     */
    public static boolean hasHonorPostureSensor(Context context) {
        try {
            if ("HONOR".equalsIgnoreCase(Build.MANUFACTURER)
                    && context != null
                    && context.getPackageManager() != null
                    && context.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture")) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return isHonorMgiModel();
    }

    public static boolean isFtFoldableDevice() {
        boolean value = false;
        try {
            Class<?> mFtBuildClass = Class.forName("android.util.FtDeviceInfo");
            Method isFoldable = mFtBuildClass.getMethod("getDeviceType");
            isFoldable.setAccessible(true);
            // The result is true only when the reflective static call returns exactly "foldable".
            // A missing class or method gives false.
            value = "foldable".equals(isFoldable.invoke(null));
        } catch (Exception ignored) {

        }
        return value;
    }


    public static boolean isMultiDisplayDevice() {
        boolean isMultiDisplayDevice = false;
        try {
            Class<?> className = Class.forName("android.os.SystemProperties");
            Method get = className.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            // SystemProperties is not public API, so get(String) is reached by reflection. Only
            // the exact value "2" counts as a match.
            String value = (String) get.invoke(null, "persist.sys.muiltdisplay_type");
            isMultiDisplayDevice = "2".equals(value);
        } catch (Exception ignored) {
        }
        return isMultiDisplayDevice;
    }


    private static boolean isHonorMgiModel() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER) && "HNMGI".equalsIgnoreCase(Build.DEVICE)
                && ("DIA-AN00".equalsIgnoreCase(Build.MODEL)
                || "MGI-AN00".equalsIgnoreCase(Build.MODEL));
    }
}
