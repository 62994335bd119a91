/*
 * Answers permission questions at two levels: which permissions the app declares in its manifest,
 * read through PackageManager, and whether permissions are granted at runtime, checked via
 * ContextCompat. getMissingPermissions, hasPermission and hasAllPermissions compare only against
 * the declared list. checkAllGranted is the only method that checks actual grants.
 */
package com.iqiyi.webview.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    /**
     * 获取AndroidManifest.xml中所有申请的权限
     */
    public static String[] getRequestedPermissions(Context context) {
        // Any exception from the package lookup is swallowed and reported as null, which the
        // callers treat like an empty manifest list.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (packInfo != null) {
                return packInfo.requestedPermissions;
            }
        } catch (Exception e) {
            // pass
        }
        return null;
    }

    /**
     * 找出数组中没有申请的权限
     */
    public static String[] getMissingPermissions(Context context, String[] permissions) {
        ArrayList<String> result = new ArrayList<String>();
        String[] requestedPermissions = getRequestedPermissions(context);
        // When the declared list cannot be read or is empty, the caller's own array is returned,
        // so every permission counts as missing. Otherwise, e.g. declared {A,B} and asked {B,C}
        // gives {C}.
        if (requestedPermissions != null && requestedPermissions.length > 0) {
            List<String> s = Arrays.asList(requestedPermissions);
            List<String> manifestPermissions = new ArrayList<String>(s);
            for (String permission : permissions) {
                if (!manifestPermissions.contains(permission)) {
                    result.add(permission);
                }
            }
            return result.toArray(new String[result.size()]);
        }
        //获取mainfest中失败了，只能全部添加
        return permissions;
    }

    public static boolean hasPermission(Context context, String permission) {
        String[] requestedPermissions = getRequestedPermissions(context);
        if (requestedPermissions != null && requestedPermissions.length > 0) {
            List<String> s = Arrays.asList(requestedPermissions);
            List<String> manifestPermissions = new ArrayList<String>(s);
            // True means only that the permission is declared in the manifest, not that the user
            // has granted it.
            return manifestPermissions.contains(permission);
        } else {
            return false;
        }
    }

    /**
     * An empty array yields true, and one undeclared permission yields false. Each iteration reads
     * the manifest list again through hasPermission.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断Manifest里面申请的权限是否全都被允许了
     * @param requestedPermissions Manifest里面申请的权限
     */
    public static boolean checkAllGranted(Context context, String[] requestedPermissions) {

        for (String requestedPermission : requestedPermissions) {
            if (ContextCompat.checkSelfPermission(context, requestedPermission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
