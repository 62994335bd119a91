/*
 * Answers permission questions for the running app. It reports which permissions the manifest
 * requests, whether one or several are granted, whether both device and target SDK use runtime
 * permissions, and whether phone-state access is still worth requesting. hasPermission checks
 * against the calling process, while areGranted goes through ContextCompat with the Application
 * held by ApplicationHolder. canReadPhoneState combines hasPermission, the PermissionPolicy
 * decision and the runtime-permission check.
 */
package com.velreren.baselib.utils.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.privacy.permission.PermissionPolicy;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 权限工具类
 */
@SuppressWarnings("unused")
public final class PermissionUtils {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    private static final String TAG = "PermissionUtil";

    @NonNull
    public static List<String> getPermissions(final Context context) {
        PackageManager pm = context.getPackageManager();
        String packName = context.getPackageName();
        try {
            PackageInfo pi =
                    pm.getPackageInfo(packName, PackageManager.GET_PERMISSIONS);
            return pi.requestedPermissions == null
                    ? Collections.<String>emptyList() : Arrays.asList(pi.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Checks against this process's own pid and uid. A null context or permission, or a runtime
     * error from the check, yields false.
     */
    public static boolean hasPermission(final Context context, final @Nullable String permission) {
        if (context == null || permission == null) {
            return false;
        }
        try {
            return (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) ==
                    PackageManager.PERMISSION_GRANTED);
        } catch (RuntimeException e) {
        }
        return false;
    }

    /**
     * Below API 23 permissions are granted at install time, so they count as granted without any
     * check.
     */
    private static boolean isGranted(@NonNull final String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat
                .checkSelfPermission(ApplicationHolder.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * return whether permission is granted or not.
     *
     * @param permissions permissions
     * @return true if all permissions are granted, false otherwise.
     */
    public static boolean areGranted(@NonNull final String... permissions) {
        // Stops at the first permission that is not granted, and an empty argument list gives
        // true.
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * return checks app target sdk version is >= M or not.
     * （1）API>=23
     * （2）app的target sdk version >= M
     *
     * @return true:supported, false: unsupported
     */
    public static boolean isRuntimePermissionSupported(Application application) {
        // Both conditions must hold. An API 30 device with target SDK 22 gives false, and so does
        // an API 22 device whatever the target.
        boolean supported = false;
        // system Android version is >= M
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // check app target sdk version is >= M or not
            try {
                PackageInfo pi =
                        application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                if (pi.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                    supported = true;
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            }
        }
        return supported;
    }

    public static boolean canReadPhoneState(Application application) {
        boolean hasPermission = hasPermission(application, android.Manifest.permission.READ_PHONE_STATE);

        // a permission the policy does not allow to request is treated like a granted one
        if (!hasPermission && !PermissionPolicy.getInstance().canRequestPermission(application, android.Manifest.permission.READ_PHONE_STATE)) {
            hasPermission = true;
        }
        boolean isRuntimePermission = isRuntimePermissionSupported(application);
        // True only when the permission is missing, the policy allows asking for it, and runtime
        // permissions apply. For example, a granted permission gives false, and a missing one that
        // may not be requested is set to granted and also gives false.
        return !hasPermission && isRuntimePermission;
    }
}
