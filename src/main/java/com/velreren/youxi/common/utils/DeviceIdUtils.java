/*
 * Returns a random UUID string that is created on first use and kept in private SharedPreferences,
 * so later calls that pass a Context get the same value back.
 */
package com.velreren.youxi.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdUtils {

    private final static String PREFS_NAME = "UUId";
    private final static String KEY_DEVICE_ID = "UUId";

    public static String getDeviceId(final Context context) {
        // Without a Context nothing can be stored, so each such call returns a different UUID.
        if (null == context) {
            return UUID.randomUUID().toString();
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_DEVICE_ID, "");
        if (CommonUtils.isNullOrEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            saveDeviceId(context, deviceId);
        }
        return deviceId;
    }

    public static void saveDeviceId(final Context context, String deviceId) {
        if (null == context) {
            return;
        }
        SharedPreferences commitPreferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = commitPreferences.edit();
        editor.putString(KEY_DEVICE_ID, deviceId);
        // commit() writes synchronously, so the new id is already saved when getDeviceId returns
        // it.
        editor.commit();
    }
}
