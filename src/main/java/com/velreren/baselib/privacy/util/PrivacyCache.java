/*
 * Keeps privacy-related strings encrypted in the preference file named by PrivacyKeys.SP_NAME,
 * with a static map of plaintext values in front of it. Each saved value gets a companion flag
 * recording the app install time, version and build fingerprint at save time. saveValue writes the
 * ciphertext and then that flag. getValueWithCache looks in the caller's StringCache, then the
 * map, then preferences, and drops a stored value whose flag is missing or no longer matches.
 * Reads depend on PrivacyGate.isPrivacyGetEnabled and writes on isPrivacySetEnabled.
 */
package com.velreren.baselib.privacy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.privacy.PrivacyGate;
import com.velreren.baselib.privacy.device.PrivacyDataCodec;
import com.velreren.baselib.privacy.model.StringCache;

import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PrivacyCache {

    private static final String KEY_SEPARATOR = "_";
    private static final String CACHE_FLAG_SUFFIX = "_cache_flag";

    /**
     * Looked up once and then reused; an empty field counts as unknown, so a failed lookup is
     * retried on the next call.
     */
    private static String appVersionCache;
    private static String fingerprintCache;
    /**
     * -1 marks the install time as not cached; getInstallTime itself reports -2 when package info
     * is unavailable.
     */
    private static long installTimeCache = -1;
    /**
     * Plaintext keyed by key plus extra, mirroring the encrypted preference entries; only
     * non-empty values are put here.
     */
    private static ConcurrentHashMap<String, String> valueCache = new ConcurrentHashMap<>();


    /**
     * Appends versionCode straight onto versionName, so "2.0" with code 45 gives "2.045"; yields
     * null when package info is null and nothing was cached.
     */
    private static String getAppVersion(Context context) {
        if (!TextUtils.isEmpty(appVersionCache)) {
            return appVersionCache;
        }
        PackageInfo packageInfo = PrivacyApi.getPackageInfo(context, context.getPackageName(), 0);
        if (packageInfo != null) {
            appVersionCache = packageInfo.versionName + packageInfo.versionCode;
        }
        return appVersionCache;
    }

    /**
     * Uses Build.FINGERPRINT, or the OS release when that is empty, URL-encoded as UTF-8. The
     * encoded form is both saved in flags and compared against them. If encoding throws the result
     * stays null, which isNeedRefreshCache treats as stale.
     */
    private static String getFingerprint() {
        if (!TextUtils.isEmpty(fingerprintCache)) {
            return fingerprintCache;
        }
        try {
            String realFingerprint = Build.FINGERPRINT;
            if (TextUtils.isEmpty(realFingerprint)) {
                realFingerprint = Build.VERSION.RELEASE;
            }
            fingerprintCache = URLEncoder.encode(realFingerprint, "UTF-8");
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return fingerprintCache;
    }

    /**
     * Returns installTimeCache when it holds anything but -1, otherwise firstInstallTime from
     * package info, or -2 when that is null; -2 then appears in flags as the text "-2".
     */
    private static long getInstallTime(Context context) {
        if (installTimeCache != -1) {
            return installTimeCache;
        }
        PackageInfo packageInfo = PrivacyApi.getPackageInfo(context, context.getPackageName(), 0);
        if (packageInfo != null) {
            return packageInfo.firstInstallTime;
        }
        return -2;
    }

    //得到缓存Value
    private static String getCachedValue(Context context, String cacheKey) {
        String reValue = "";
        if (context == null || TextUtils.isEmpty(cacheKey) || !PrivacyGate.isPrivacyGetEnabled()) {
            return reValue;
        }
        try {
            if (valueCache.containsKey(cacheKey)) {
                reValue = valueCache.get(cacheKey);
                if (!TextUtils.isEmpty(reValue)) {
                    return reValue;
                }
            }
            // Preferences hold ciphertext, which PrivacyDataCodec.decryptValue turns back into
            // plaintext before it is cached in memory.
            String encryptValue = PreferenceUtils.getString(context, cacheKey, "", PrivacyKeys.SP_NAME);
            reValue = PrivacyDataCodec.decryptValue(context, encryptValue);
            if (DebugLog.isDebug()) {
                DebugLog.log(PrivacyDeviceUtils.TAG, "getValueFromSp, k=", cacheKey, " v=", reValue);
            }
            // Only non-empty results are remembered, so an absent entry is read from preferences
            // again next time.
            if (!TextUtils.isEmpty(reValue)) {
                valueCache.put(cacheKey, reValue);
            }
        } catch (Exception e) {
            ExceptionUtils.logException(e);
            reValue = "";
        }
        return reValue;
    }

    // 是不是需要刷新缓存
    private static boolean isNeedRefreshCache(Context context, String extra, String flagKey) {
        // Derives the flag key exactly as saveCacheIntervalFlag does: key, then extra, then
        // "_cache_flag". For example, "key_ph_n_and_id" with no extra reads
        // "key_ph_n_and_id_cache_flag". A change here must be mirrored there.
        if (!TextUtils.isEmpty(extra)) {
            flagKey = flagKey + extra;
        }
        String cacheFiledKey = flagKey + CACHE_FLAG_SUFFIX;
        String value = PreferenceUtils.getString(context, cacheFiledKey, "", PrivacyKeys.SP_NAME);
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        if (DebugLog.isDebug()) {
            DebugLog.log(PrivacyDeviceUtils.TAG, "isNeedRefreshCache#", flagKey, ": ", value);
        }

        boolean result;
        // The flag splits into at most three parts, e.g. "1600000000000_1.2.3120_abc". Version and
        // fingerprint are compared joined, since either may itself hold the separator. Fewer
        // parts count as stale.
        String[] temp = value.split(KEY_SEPARATOR, 3);
        if (temp.length == 3) {
            String appInstallTime = temp[0];
            String appVersion = temp[1];
            String appFingerPrint = temp[2];
            // 版本信息
            String realAppInstallTime = "" + getInstallTime(context);
            String realAppVersion = getAppVersion(context);
            String realFingerPrint = getFingerprint();
            if (DebugLog.isDebug()) {
                DebugLog.log(PrivacyDeviceUtils.TAG, flagKey, " realAppInstallTime:", realAppInstallTime, " realAppVersion:", realAppVersion, " realFingerPrint:", realFingerPrint);
            }
            // Stale when the install time text differs, when version or fingerprint is unknown
            // now, or when the joined version and fingerprint differ. For example, stored
            // "1600000000000_2.045_x" against current values 1600000000000, "2.045" and "x" gives
            // false.
            result = !TextUtils.equals(appInstallTime, realAppInstallTime) || realAppVersion == null || realFingerPrint == null
                    || !TextUtils.equals(appVersion + KEY_SEPARATOR + appFingerPrint, realAppVersion + KEY_SEPARATOR + realFingerPrint);
        } else {
            result = true;
        }
        if (DebugLog.isDebug()) {
            DebugLog.log(PrivacyDeviceUtils.TAG, "isNeedRefreshCache#", flagKey, ":", value, " result:", result);
        }
        return result;
    }

    /**
     * Returns the value for key, qualified by extra when non-empty, or an empty string. A hit in
     * cacheModel is returned without the flag check. A value from getCachedValue is checked
     * against the flag; only if it is still valid is it copied into cacheModel, so later calls
     * stop at the first step.
     */
    public static String getValueWithCache(Context context, StringCache cacheModel, String extra, String key) {
        String result = "";
        if (context == null || cacheModel == null || TextUtils.isEmpty(key)) {
            return result;
        }

        boolean hasExtra = !TextUtils.isEmpty(extra);

        result = hasExtra ? cacheModel.getExtra(extra) : cacheModel.getValue();
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        // Key and extra are concatenated with no separator, matching the preference key written by
        // saveValue.
        String cacheKey = hasExtra ? key + extra : key;
        result = getCachedValue(context, cacheKey);
        // 非空
        if (!TextUtils.isEmpty(result)) {
            // 需要刷新缓存
            if (isNeedRefreshCache(context, extra, key)) {
                // A stale value is only discarded here; it remains in preferences and in the
                // memory map until saveValue overwrites it.
                result = "";
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.log(PrivacyDeviceUtils.TAG, "readAndSaveCacheValueIfNeed#", key, "#", extra, " = ", result, " canGetCache:", PrivacyGate.isPrivacyGetEnabled());
        }

        if (!TextUtils.isEmpty(result)) {
            if (hasExtra) {
                cacheModel.setExtra(extra, result);
            } else {
                cacheModel.setValue(result);
            }
        }
        return result;
    }

    // 保存缓存标记（安装时间_版本_指纹）
    private static void saveCacheIntervalFlag(Context context, String extra, String flagKey) {
        // Joins current install time, version and fingerprint with "_" under the flag key; a null
        // version or fingerprint is appended as the text "null".
        String appInstallTime = "" + getInstallTime(context);
        String appVersion = getAppVersion(context);
        String fingerPrint = getFingerprint();

        StringBuilder versionBuilder = new StringBuilder();
        versionBuilder.append(appInstallTime);
        versionBuilder.append(KEY_SEPARATOR).append(appVersion);
        versionBuilder.append(KEY_SEPARATOR).append(fingerPrint);
        if (!TextUtils.isEmpty(extra)) {
            flagKey = flagKey + extra;
        }
        String cacheFiledKey = flagKey + CACHE_FLAG_SUFFIX;
        PreferenceUtils.putString(context, cacheFiledKey, versionBuilder.toString(), PrivacyKeys.SP_NAME, true);
        if (DebugLog.isDebug()) {
            DebugLog.log(PrivacyDeviceUtils.TAG, "saveCacheIntervalFlag#", flagKey, ":", versionBuilder);
        }
    }

    //保存key 对应的 value
    public static void saveValue(Context context, String extra, String key, String value) {
        if (DebugLog.isDebug()) {
            DebugLog.log(PrivacyDeviceUtils.TAG, "setValueToSp#", key, "#", extra, " = ", value, " canSetCache:", PrivacyGate.isPrivacySetEnabled());
        }
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)
                || !PrivacyGate.isPrivacySetEnabled()) {
            return;
        }
        try {
            String cacheKey = key;
            if (!TextUtils.isEmpty(extra)) {
                cacheKey = cacheKey + extra;
            }
            String encryptValue = PrivacyDataCodec.encryptValue(context, value);
            if (TextUtils.isEmpty(encryptValue)) {
                return;
            }
            PreferenceUtils.putString(context, cacheKey, encryptValue, PrivacyKeys.SP_NAME, true);
            // The memory map gets the plaintext, so the next read skips decryption.
            valueCache.put(cacheKey, value);
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        // Runs after the try block, so the flag is rewritten after a successful store and also
        // after a caught exception, but not after the early return on empty ciphertext.
        saveCacheIntervalFlag(context, extra, key);
    }

}
