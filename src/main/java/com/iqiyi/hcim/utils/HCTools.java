package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Byte helpers of the connector, and start-up checks that log what the host app is missing.
 */
public class HCTools {

    public static byte[] mergeByteArray(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * Hex dump, e.g. {0x0a, 0xff} gives "0a ff".
     */
    public static String toString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Logs each non-empty permission the app has not been granted.
     */
    public static void checkPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return;
        }
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)
                    && context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                L.e("[HCTools] permission not granted: " + permission);
            }
        }
    }

    /**
     * Logs each action that no receiver of this app listens to.
     */
    public static void checkReceivers(Context context, String[] actions) {
        if (context == null || actions == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        for (String action : actions) {
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            if (pm.queryBroadcastReceivers(intent, 0).isEmpty()) {
                L.e("[HCTools] no receiver for action: " + action);
            }
        }
    }

    /**
     * Logs each meta-data key that the application element does not declare.
     */
    public static void checkMetaData(Context context, String[] keys) {
        if (context == null || keys == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            for (String key : keys) {
                if (info.metaData == null || !info.metaData.containsKey(key)) {
                    L.e("[HCTools] meta-data missing: " + key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e(e);
        }
    }
}
