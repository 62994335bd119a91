/*
 * Device helpers for the privacy code: a shared log tag, a permission check for the current
 * process, an LTE-to-NR network type refinement, and a quiet close. getNetworkType reads the
 * ServiceState for the default data subscription through a hidden TelephonyManager method when it
 * can, falling back to the plain getServiceState. Where the build property checked by isEmui is
 * set, it takes the type from a method on ServiceState; otherwise it parses the ServiceState text.
 * Every failure path keeps the input type.
 */
package com.velreren.baselib.privacy.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PrivacyDeviceUtils {

    /**
     * Shared log tag, also used by PrivacyCache's debug output.
     */
    public static final String TAG = "PrivacyApi";

    private PrivacyDeviceUtils() {

    }

    /**
     * Returns the default data subscription ID.
     *
     * @return the default data subscription ID or {@link android.telephony.SubscriptionManager#INVALID_SUBSCRIPTION_ID} if
     * it is not supported
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static int getDefaultDataSubId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return SubscriptionManager.getDefaultDataSubscriptionId();
        }
        // -1 equals SubscriptionManager.INVALID_SUBSCRIPTION_ID, which getNetworkType checks to
        // take the plain getServiceState path.
        return -1;
    }

    /**
     * Check whether a permission is granted for the current process.
     */
    public static boolean checkPermissionGranted(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        boolean granted = false;
        try {
            // Checks against this process's pid and uid; a RuntimeException from the system leaves
            // the result false.
            int nret = context.checkPermission(permission, Process.myPid(), Process.myUid());
            granted = (nret == PackageManager.PERMISSION_GRANTED);
        } catch (RuntimeException e) {
            // nothing we can do if exception on some Android systems
        }
        return granted;
    }

    private static boolean isEmui() {
        boolean isHuawei = false;
        try {
            // Reads a build property through the hidden SystemProperties.get via reflection; any
            // reflection failure is logged and yields false.
            @SuppressLint("PrivateApi") Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            String value = (String) method.invoke(null, "ro.build.version.emui");
            isHuawei = !TextUtils.isEmpty(value);
        } catch (NoSuchMethodException e) {
            ExceptionUtils.logException(e);
        } catch (@SuppressLint("PrivateApi") IllegalAccessException e) {
            ExceptionUtils.logException(e);
        } catch (@SuppressLint("PrivateApi") InvocationTargetException e) {
            ExceptionUtils.logException(e);
        } catch (@SuppressLint("PrivateApi") ClassNotFoundException e) {
            ExceptionUtils.logException(e);
        }
        return isHuawei;
    }

    private static boolean isNrConnected(String nrState) {
        // Matches text in ServiceState.toString(); a string containing "nrState=CONNECTED" gives
        // true, while "nrState=NONE" gives false.
        return !TextUtils.isEmpty(nrState) && (nrState.contains("nrState=NOT_RESTRICTED") || nrState.contains("nrState=CONNECTED"));
    }

    public static int getNetworkType(@NonNull Context context, int origin_type) {

        // Stays origin_type unless it is LTE, the SDK is 29 or later and READ_PHONE_STATE is
        // granted; for example, 13 (LTE) on API 30 with an NR-connected service state becomes 20.
        int type = origin_type;

        // NETWORK_TYPE_NR === 20 (API 29以后return，需要权限READ_PHONE_STATE)

        if (origin_type == TelephonyManager.NETWORK_TYPE_LTE && Build.VERSION.SDK_INT >= 29 && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    ServiceState ss = null;
                    int defaultDataSubId = getDefaultDataSubId();
                    if (defaultDataSubId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                        ss = tm.getServiceState();
                    } else {
                        Method gssfs = null;
                        try {
                            gssfs = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
                            gssfs.setAccessible(true);
                            ss = (ServiceState) gssfs.invoke(tm, defaultDataSubId);
                        } catch (Throwable ignore) {
                        }

                        // The hidden per-subscription lookup may throw or return null; either way
                        // the default service state is used instead.
                        if (ss == null) {
                            ss = tm.getServiceState();
                        }
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.logVerbose(TAG, "getServiceState: ", (ss != null ? ss.toString() : "ss is NULL"));
                    }
                    if (ss != null) {
                        // When isEmui finds the property, the value from getHwNetworkType replaces
                        // the type outright, even if it is not 20, and the text check is skipped.
                        boolean isHuawei = isEmui();
                        if (isHuawei) {
                            try {
                                Method method = ServiceState.class.getMethod("getHwNetworkType");
                                method.setAccessible(true);
                                Integer networkTypeHW = (Integer) method.invoke(ss);
                                if (networkTypeHW != null) {
                                    type = networkTypeHW;
                                }
                            } catch (Exception e) {
                                ExceptionUtils.logException(e);
                            }
                        } else if (isNrConnected(ss.toString())) {
                            type = 20;
                        }
                    }
                }
            } catch (Throwable t) {
                // Any throwable is logged and the type stays as it was.
                ExceptionUtils.logThrowable(t);
            }
        }
        return type;
    }

    /**
     * Null is ignored; IOException and IllegalStateException from close are logged, other
     * exceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            ExceptionUtils.logException(e);
        } catch (IllegalStateException e) {
            ExceptionUtils.logException(e);
        }
    }


}
