/*
 * Public entry points that encrypt and decrypt strings and build an encrypted device record, all
 * through AesCrypto with its cached key and IV. A null context or empty input returns "" before
 * any crypto runs.
 */
package com.velreren.baselib.privacy.device;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.privacy.PrivacyApi;

/**
 * 对外的接口
 */
public class PrivacyDataCodec {
    private static final int version = 1; //当前算法版本是1

    public static int getVersion() {
        return version;
    }

    public static String encryptValue(Context context, String clear) {
        if (context == null || TextUtils.isEmpty(clear)) return "";
        // A crypto failure passes AesCrypto's null through to the caller, unlike
        // buildEncryptedInfo, which turns it into "".
        return AesCrypto.encryptAes(clear, AesCrypto.getKey(), AesCrypto.getIv());
    }

    public static String decryptValue(Context context, String encrypted) {
        if (context == null || TextUtils.isEmpty(encrypted)) return "";
        // Accepts hex in either letter case, since hexToBytes upper-cases it.
        return AesCrypto.decryptAes(encrypted, AesCrypto.getKey(), AesCrypto.getIv());
    }


    /**
     * 旧接口，值为空时返回空串
     */
    @Deprecated
    public static String getLegacyDeviceId(Context context) {
        String v = PrivacyApi.getLegacyDeviceId(context);
        if (TextUtils.isEmpty(v)) {
            v = "";
        }
        return v;
    }

    /**
     * 加密后的设备信息，失败时返回空串
     */
    public static String buildEncryptedInfo(final Context context) {
        if (context == null) return "";
        String deviceId = DeviceInfoUtil.getDeviceId(context);
        // Built by plain concatenation without escaping, so a null part appears as the text
        // "null".
        String sDataInfo = "a=" + deviceId +
                "&b=" + PrivacyApi.getDeviceInfo(context) + "&c=" + DeviceInfoUtil.getTelephonyId(context) + "&d=" + DeviceInfoUtil.getSupplementaryId(context);
        String result = AesCrypto.encryptAes(sDataInfo, AesCrypto.getKey(), AesCrypto.getIv());
        if (TextUtils.isEmpty(result)) result = "";
        return result;
    }

    /**
     * 旧接口，值为空时返回空串
     */
    @Deprecated
    public static String getLegacyInfo(Context context) {
        String v = PrivacyApi.getLegacyInfo(context);
        if (TextUtils.isEmpty(v)) {
            v = "";
        }
        return v;
    }

}
