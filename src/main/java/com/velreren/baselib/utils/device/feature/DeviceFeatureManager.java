/*
 * Process-wide holder for an optional IDeviceFeature that reports whether the device folds.
 * Callers set the feature and query it through the singleton, getting false while none is set.
 */
package com.velreren.baselib.utils.device.feature;

import androidx.annotation.Nullable;

public class DeviceFeatureManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile DeviceFeatureManager instance;
    @Nullable
    private IDeviceFeature feature;


    private DeviceFeatureManager() {

    }

    public static DeviceFeatureManager getInstance() {
        if (instance == null) {
            synchronized (DeviceFeatureManager.class) {
                if (instance == null) {
                    instance = new DeviceFeatureManager();
                }
            }
        }
        return instance;
    }

    public void setFeature(@Nullable IDeviceFeature feature) {
        this.feature = feature;
    }

    public boolean isFoldableDevice() {
        if (feature != null) {
            return feature.isHwFoldableDevice();
        }
        return false;
    }
}
