package com.velreren.security.fingerprint;

import android.content.Context;
import android.os.Build;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import app.crypto.Md5Utils;

/**
 * The device fingerprint: an MD5 over the device's build facts (and its android id once the user licensed
 * the app), made once and kept.
 */
public class FingerPrintManager {

    private static final FingerPrintManager INSTANCE = new FingerPrintManager();
    private volatile String cached;

    public static FingerPrintManager getInstance() {
        return INSTANCE;
    }

    public void setIsDebug(boolean debug) {
        FpDebugLog.setIsDebug(debug);
    }

    /** Answers the kept fingerprint, or makes it; the callback hears the result. */
    public void getCachedFingerPrintOrDoRequest(Context context, Callback<String> callback) {
        String dfp = cached;
        if (dfp == null) {
            if (context == null) {
                callback.onFailed("no context");
                return;
            }
            StringBuilder sb = new StringBuilder()
                    .append(Build.MANUFACTURER).append('|').append(Build.BRAND).append('|').append(Build.MODEL)
                    .append('|').append(Build.HARDWARE).append('|').append(Build.FINGERPRINT);
            if (PrivacyApi.isLicensed()) {
                sb.append('|').append(PrivacyApi.getAndroidId(context));
            }
            dfp = Md5Utils.md5Hex(sb.toString());
            cached = dfp;
            FpDebugLog.log("fingerprint made", dfp);
        }
        callback.onSuccess(dfp);
    }
}
