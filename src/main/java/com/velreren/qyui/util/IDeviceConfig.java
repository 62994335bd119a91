package com.velreren.qyui.util;

/**
 * Device-dependent switches by group and key, e.g. ("memory", "low-device").
 */
public interface IDeviceConfig {
    default boolean deviceConfig(String group, String key, boolean defaultValue) {
        return defaultValue;
    }
}
