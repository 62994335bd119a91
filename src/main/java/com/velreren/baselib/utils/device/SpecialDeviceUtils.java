/*
 * Decides once per process whether the device counts as special, meaning multi-display,
 * posture-sensor or foldable, by OR-ing several independent probes. The answer is cached in static
 * fields and returned directly afterwards. The probes here use Build fields, a package-manager
 * feature query and reflection on hidden platform classes, and they swallow their errors,
 * answering false.
 */
package com.velreren.baselib.utils.device;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class SpecialDeviceUtils {

    private static boolean checked = false;
    private static boolean special = false;

    public static boolean isSpecialDevice(Context context){
        if(!checked){
            // checked is set before the probes run, so the flag is never recomputed, even when
            // every probe fails.
            checked = true;
            special = isMultiDisplay() || isHonorPosture(context) || isFoldableDevice() || DeviceUtil.isFoldableDevice(context);
        }
        return special;
    }

    /**
     * True when Build.MANUFACTURER matches and the package manager reports the posture-sensor
     * system feature. Exceptions are ignored, and otherwise the fixed model list in
     * isHonorMgiModel decides.
     */
    public static boolean isHonorPosture(Context context) {
        try {
            if ("HONOR".equalsIgnoreCase(Build.MANUFACTURER)
                    && context != null
                    && context.getPackageManager() != null
                    && context.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture")) {
                return true;
            }
        } catch (Exception e) {

        }
        return isHonorMgiModel();
    }

    public static boolean isFoldableDevice() {
        boolean isFoldable = false;
        try {
            // Calls a static getDeviceType reflectively; if the class or method is absent, the
            // result stays false.
            Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceType = clazz.getMethod("getDeviceType");

            getDeviceType.setAccessible(true);
            Object deviceType = getDeviceType.invoke(null);
            isFoldable = "foldable".equals(deviceType);
        } catch (Exception e) {
        }

        return isFoldable;
    }

    /**
     * Checks whether the multi-display type system property is "2".
     */
    public static boolean isMultiDisplay() {
        boolean isMultiDisplay = false;
        try {
            // SystemProperties is not public API, so it is reached by reflection.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            Object deviceType = get.invoke(null, "persist.sys.muiltdisplay_type");
            isMultiDisplay = "2".equals(deviceType);
        } catch (Exception e) {
        }

        return isMultiDisplay;
    }

    private static boolean isHonorMgiModel() {
        // Requires the manufacturer, the device and one of two model strings to match, ignoring
        // case.
        if ("HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            if ("HNMGI".equalsIgnoreCase(Build.DEVICE)) {
                String model = Build.MODEL;
                if ("DIA-AN00".equalsIgnoreCase(model) || "MGI-AN00".equalsIgnoreCase(model)) {
                    return true;
                }
            }
        }
        return false;
    }

}
