/*
 * Compares the application's process name, or the package name when that is empty, with the value
 * from PrivacyApi.getCachedDeviceId, and caches the boolean in a static field, so the first call
 * fixes the answer for the rest of the process.
 */
package org.velreren.android.pingback.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.PrivacyApi;

/**
 * Checks, with a cached result, whether the current process is the main process.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ProcessUtils {
    private final static String TAG = "PingbackManager.ProcessUtils";
    private static Boolean mainProcessCache = null;

    private ProcessUtils() {}

    public static boolean isMainProcess(Context context) {
        // A null context throws rather than returning false, even when a result is already cached.
        if (context == null) {
            throw new IllegalArgumentException("Null Context!");
        }

        if (mainProcessCache == null) {
            ApplicationInfo info = context.getApplicationInfo();
            String processName = info != null ? info.processName : null;
            if (TextUtils.isEmpty(processName)) {
                // Use package name instead
                processName = context.getPackageName();
            }

            String activeProcessName = PrivacyApi.getCachedDeviceId(context);
            mainProcessCache = TextUtils.equals(activeProcessName, processName);
        }
        return mainProcessCache;
    }
}
