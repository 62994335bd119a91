/*
 * Reports whether an app is installed by asking PackageManager for its package info; an empty
 * name, or a package the lookup cannot find, yields false.
 */
package com.iqiyi.webview.appdownload;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velreren.baselib.utils.StringUtils;

/**
 * 判断是否安装应用
 */
public class PackageInstallChecker {

    /**
     * 判断是否安装应用
     *
     * @param ctx         上下文
     * @param packageName 包名
     *
     * @return 是否安装的标志
     */
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        // A null or empty name returns false right away, without querying the package manager.
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for basic info only. The call only shows whether the lookup succeeds,
            // and its result is discarded.
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
