/*
 * Static entry point that forwards each call unchanged to DeviceInfoUtils, so callers outside the
 * library group can get device identifiers, random and salted ids, uptime and system values
 * without touching the restricted utility class. It holds no state of its own.
 */
package org.velreren.android.pingback.deviceinfo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DeviceInfoFacade {

    private DeviceInfoFacade() {}

    @NonNull
    public static String getDeviceId(Context context) {
        return DeviceInfoUtils.getPrimaryId(context);
    }

    @NonNull
    public static String generateSaltedHash(@Nullable String salt) {
        return DeviceInfoUtils.generateSaltedHash(salt);
    }

    @NonNull
    public static String generateRandomId() {
        return DeviceInfoUtils.generateRandomId();
    }

    public static long getUptimeMillis() {
        return DeviceInfoUtils.getUptimeMillis();
    }

    @NonNull
    public static String getSecondaryId(Context context) {
        return DeviceInfoUtils.getSecondaryId(context);
    }

    /**
     * Forwards the key to DeviceInfoUtils.getSystemSignature and returns whatever that yields.
     */
    public static String getSystemProperty(final String key) {
        return DeviceInfoUtils.getSystemSignature(key);
    }
}
