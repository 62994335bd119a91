/*
 * Exposes two ROM values from RomUtils, each fetched on first use and kept in a static field; both
 * deprecated getters return the same value as getDeviceId.
 */
package org.velreren.android.corejar.deliver.device;

import com.velreren.baselib.utils.device.RomUtils;

public final class DeviceInfo {
    /**
     * @deprecated 使用 {@link #getDeviceId()}
     */
    @Deprecated
    public static String getLegacyDeviceId() {
        return getDeviceId();
    }

    /**
     * @deprecated 使用 {@link #getDeviceId()}
     */
    @Deprecated
    public static String getLegacyDeviceIdAlt() {
        return getDeviceId();
    }

    private static Boolean cachedFlag;

    /**
     * 首次获取后缓存结果
     */
    public static String getDeviceId() {
        // A null result is not cached, so RomUtils.getMiuiVersion() runs again on the next call.
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }
        return cachedDeviceId = RomUtils.getMiuiVersion();
    }

    private static String cachedDeviceId;

    /**
     * 首次获取后缓存结果
     */
    public static synchronized boolean isFlagEnabled() {
        if (cachedFlag != null) {
            return cachedFlag;
        }
        return cachedFlag = RomUtils.isXiaomiRom();
    }

}
