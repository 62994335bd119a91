/*
 * Holds the eight string parts that AesCrypto joins into its key and IV. It also collects device
 * identifiers through PrivacyApi, choosing the call by Android SDK level.
 */
package com.velreren.baselib.privacy.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.basecore.utils.ExceptionUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DeviceInfoUtil {
    // AES密钥和IV的片段，由AesCrypto拼接
    public static String keyPart1 = "K1";
    /**
     * These are public and non-final, but AesCrypto reads them only until its cached key and IV
     * are non-empty.
     */
    public static String keyPart2 = "K2";
    public static String keyPart3 = "K3";
    public static String keyPart4 = "K4";
    public static String keyPart5 = "K5";
    public static String keyPart6 = "K6";
    public static String keyPart7 = "K7";
    public static String keyPart8 = "K8";

    public static String getDeviceId(Context context) {
        String deviceId = PrivacyApi.getTelephonyDeviceId(context);
        // The fallback runs only on API 26 and up, and below that an empty or null first result is
        // returned unchanged.
        if (TextUtils.isEmpty(deviceId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceId = PrivacyApi.getDeviceIdForO(context);
        }
        return deviceId;
    }

    public static String getTelephonyId(Context context) {
        // Starts as "", so a missing TelephonyManager or a caught exception returns an empty
        // string.
        String info = "";
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The manager serves only as a presence check, and the identifier itself comes from
            // PrivacyApi.
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    info = PrivacyApi.getTelephonyIdForO(context);
                } else {
                    info = PrivacyApi.getTelephonyDeviceId(context);
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return info;
    }

    public static String getSupplementaryId(Context context) {
        return PrivacyApi.getSupplementaryId(context);
    }
}
