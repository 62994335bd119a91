package com.velreren.baselib.privacy.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.velreren.baselib.privacy.PrivacyApi;

import java.util.ArrayList;
import java.util.List;

public class AppListUtils {

    /** The package names of the installed apps, read through the privacy gate. */
    public static List<String> getAppList(Context context) {
        List<String> names = new ArrayList<>();
        List<PackageInfo> packages = PrivacyApi.getInstalledPackages(context, 0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                names.add(info.packageName);
            }
        }
        return names;
    }
}
