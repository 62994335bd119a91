package org.velreren.android.network.share.ipv6.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** The app's versionName, "" when the package manager does not know it. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
