/*
 * Decides from stored settings whether the current device model is in either of two
 * comma-separated model lists, and reads a stored memory fraction. Each list check reads its
 * setting once, sets its checked flag before computing the result, and caches that result in a
 * static field for the rest of the process, so later changes to the setting are not seen. The
 * device model is also fetched once and cached.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.device.DeviceUtil;

public class LowDeviceUtils {
    public static final String PERFORMANCE_SWITCH_KEY = "SP_KEY_PERFORMANCE_LOW_DEVICE_SWITCH";
    public static final String FRESCO_SPECIAL_SWITCH_KEY = "SP_KEY_FRESCO_SPECIAL_DEVICE_SWITCH";
    public static final String LOW_DEVICE_FRESCO_MEMORY_KEY = "SP_KEY_LOW_DEVICE_FRESCO_MEMORY";
    /**
     * Each checked flag guards the enabled flag below it; the enabled value is meaningful only
     * once its checked flag is true.
     */
    private static boolean performanceSwitchChecked;
    private static boolean frescoSpecialChecked;
    private static boolean performanceSwitchEnabled;
    private static boolean frescoSpecialEnabled;
    private static String deviceModel;

    /**
     * get low performance device fresco memory size
     */

    public static Float getLowDeviceFrescoMemory(Context context) {
        // Returns 0.25 when the key has not been stored.
        return PreferenceUtils.getFileFloat(context, LowDeviceUtils.LOW_DEVICE_FRESCO_MEMORY_KEY, 0.25f, "launch_sharePreference");
    }

    /**
     * Device model, read once and cached.
     */
    private static String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = DeviceUtil.getMobileModel();
        }
        return deviceModel;
    }

    /**
     * Is device in the frescoSpecialList?
     */
    public static boolean isFrescoSpecialDevice(Context context) {
        if (!frescoSpecialChecked) {
            frescoSpecialChecked = true;
            String configedModels = PreferenceUtils.getFileString(context, FRESCO_SPECIAL_SWITCH_KEY, "", "launch_sharePreference");
            // An empty value or "-1" disables the check without comparing models.
            if (TextUtils.isEmpty(configedModels) || "-1".equals(configedModels)) {
                frescoSpecialEnabled = false;
            } else {
                String[] models = configedModels.split(",");
                frescoSpecialEnabled = matchesDeviceModel(configedModels, models);
            }
        }
        return frescoSpecialEnabled;
    }

    /**
     * Whether the device model is in the configured low-performance list.
     */
    public static boolean isPerformanceLowDevice(Context context) {
        if (!performanceSwitchChecked) {
            performanceSwitchChecked = true;
            String configedModels = PreferenceUtils.getFileString(context, PERFORMANCE_SWITCH_KEY, "", "launch_sharePreference");
            if (TextUtils.isEmpty(configedModels) || "-1".equals(configedModels)) {
                performanceSwitchEnabled = false;
            } else {
                String[] models = configedModels.split(",");
                performanceSwitchEnabled = matchesDeviceModel(configedModels, models);
            }
        }
        return performanceSwitchEnabled;
    }

    /**
     * Comparison ignores case and skips empty entries; for example the value "ModelA,,modelb" on a
     * device reporting "MODELB" splits into three parts, skips the empty one and matches the
     * third.
     */
    private static boolean matchesDeviceModel(String configedModels, String[] models) {
        if (configedModels.length() > 0) {
            for (String model : models) {
                if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase(getDeviceModel())) {
                    return true;
                }
            }
        }
        return false;
    }
}
