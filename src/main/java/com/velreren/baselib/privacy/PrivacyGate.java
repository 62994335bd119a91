/*
 * Decides, for a given cache, whether a privacy-sensitive value should be read from the system now
 * or taken from the cache, and holds the global get/set switches. Everything hinges on the static
 * IPrivacyLogic installed by setPrivacyLogic: before that, getContext returns null, isLicensed and
 * isMainProcess return true, and getAccessStatus returns 1, which isGrantedCode counts as allowed.
 * getAccessStatus checks license, permission, extra flag and expiry in that order and returns at
 * the first match.
 */
package com.velreren.baselib.privacy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.model.ICacheCommon;
import com.velreren.baselib.privacy.util.PrivacyDeviceUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyGate {

    private static IPrivacyLogic logic;

    /**
     * Both switches start on and change only when setPrivacyLogic finds a context; a stored 1 or a
     * missing key keeps a switch on, and any other int turns it off.
     */
    private static boolean privacyGetEnabled = true;
    private static boolean privacySetEnabled = true;

    private PrivacyGate() {
    }

    public static boolean isPrivacyGetEnabled() {
        return privacyGetEnabled;
    }

    public static boolean isPrivacySetEnabled() {
        return privacySetEnabled;
    }

    @Nullable
    public static Context getContext() {
        if (logic != null) {
            return logic.getContext();
        }
        return null;
    }

    static boolean isLicensed() {
        if (logic != null) {
            return logic.isLicensed();
        }
        return true;
    }

    static boolean isMainProcess(Context context) {
        if (logic != null) return logic.isMainProcess(context);
        return true;
    }

    /**
     * @return 1: no logic set, 2: not licensed, 3: read again, 4: use cache
     */
    static int getAccessStatus(@NonNull ICacheCommon cache, String extraFlag) {
        if (logic == null) {
            return 1;
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.log("PrivacyApi",
                    "[Condition] isLicensed:" + logic.isLicensed() +
                            "; intervalLevel:" + cache.getIntervalLevel() +
                            "; intervalTime:" + logic.getInterval(cache.getIntervalLevel()) +
                            "; readWithPermission:" + cache.readWithPermission() +
                            "; permission:" + cache.getPermission() +
                            "; timeStamp:" + cache.getTimeStamp());
        }

        if (!logic.isLicensed()) {
            return 2;
        }

        // When readWithPermission() is false, a value that needs no permission or whose permission
        // is granted is read again; a missing grant falls through to the cache checks below.
        if (!cache.readWithPermission()) {
            boolean permissionNotNeed = TextUtils.isEmpty(cache.getPermission());
            boolean permissionGranted = !TextUtils.isEmpty(cache.getPermission()) && PrivacyDeviceUtils.checkPermissionGranted(logic.getContext(), cache.getPermission());

            if (permissionNotNeed || permissionGranted) {
                return 3;
            }
        }

        // 业务缓存（用于业务防抖）
        if (!TextUtils.isEmpty(extraFlag) && cache.shouldRequestExtras(extraFlag)) {
            return 3;
        }

        // Intervals are in seconds, hence the multiplication by 1000 against milliseconds; a
        // negative interval never expires, and Math.abs also expires timestamps in the future.
        // Example: interval 300 with a timestamp 400000 ms old gives 400000 > 300000, so 3; at
        // 200000 ms old the result is 4.
        if (logic.getInterval(cache.getIntervalLevel()) >= 0L && Math.abs(System.currentTimeMillis() - cache.getTimeStamp()) > logic.getInterval(cache.getIntervalLevel()) * 1000L) {
            return 3; // expired
        }
        return 4;
    }


    static void setPrivacyLogic(IPrivacyLogic logic) {
        PrivacyGate.logic = logic;
        // 读取隐私读写开关
        try {
            // getContext() now reads through the logic just assigned; if it is null or preferences
            // throw, the switches keep their previous values and the exception is only logged.
            if (getContext() != null) {
                privacyGetEnabled = PreferenceUtils.getInt(getContext(), "key_privacy_c_get", 1, "qy_private_policy") == 1;
                privacySetEnabled = PreferenceUtils.getInt(getContext(), "key_privacy_c_set", 1, "qy_private_policy") == 1;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    static boolean isGrantedCode(int statusCode) {
        // Codes 1 (no logic) and 3 (read again) allow a fresh read; 2 and 4 do not.
        return statusCode == 1 || statusCode == 3;
    }
}
