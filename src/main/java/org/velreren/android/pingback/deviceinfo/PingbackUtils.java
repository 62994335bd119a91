package org.velreren.android.pingback.deviceinfo;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.internal.util.HashUtils;

/**
 * The session identity of this app run: "de", made once per process start, the session's age,
 * and signatures derived from them.
 */
public final class PingbackUtils {
    private static final long sessionStart = SystemClock.elapsedRealtime();
    private static volatile String bootId;

    private PingbackUtils() {
    }

    /** This run's session id. */
    @NonNull
    public static String getBootId() {
        if (bootId == null) {
            synchronized (PingbackUtils.class) {
                if (bootId == null) {
                    bootId = DeviceInfoUtils.generateRandomId();
                }
            }
        }
        return bootId;
    }

    /** Milliseconds since this session started. */
    public static long getUptimeMillis() {
        return SystemClock.elapsedRealtime() - sessionStart;
    }

    /** A short signature of the key ("sid" of a "de"). */
    @NonNull
    public static String getSystemSignature(String key) {
        String hash = HashUtils.computeHash(key == null ? "" : key);
        return hash == null ? "" : hash.substring(0, 16);
    }

    /** A hash of the device's build. */
    @NonNull
    public static String getSystemIdentifier() {
        String hash = HashUtils.computeHash(Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT);
        return hash == null ? "" : hash;
    }

    /** The session for other processes: "de" and its age. */
    @NonNull
    public static Bundle getDeviceInfoBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("de", getBootId());
        bundle.putLong("uptime", getUptimeMillis());
        return bundle;
    }
}
