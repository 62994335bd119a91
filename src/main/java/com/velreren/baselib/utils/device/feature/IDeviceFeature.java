package com.velreren.baselib.utils.device.feature;

/** Device features the host can tell. */
public interface IDeviceFeature {
    boolean isHwFoldableDevice();
}
