/*
 * Static, process-wide plugin gating built from a fixed set of system package names and a map of
 * recorded plugin versions, both created in the static initializer. recordPluginVersion fills the
 * map. isPluginSupported then requires an online version to be at least the client threshold and
 * at least any version recorded for that package.
 */
package org.velreren.video.module.plugin.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.velreren.video.module.plugincenter.exbean.PluginLog;

public class PluginLocalPolicy {
    private static final String TAG = "PluginLocalPolicy";
    private static Map<String, String> pluginVersions;
    private static Set<String> systemPackages;

    private PluginLocalPolicy() {
        // Throwing also stops instantiation through reflection, which the private modifier alone
        // does not.
        throw new IllegalAccessError("Utility class");
    }

    static {
        pluginVersions = new HashMap<>();
        systemPackages = new HashSet<>();
        systemPackages.add("android.app.fw");
    }

    /**
     * 判断该包名是否一个系统包
     *
     * @param pkgName
     * @return 如果是系统包，返回true
     */
    public static boolean isSystemPackage(String pkgName) {
        // Only "android.app.fw" is registered, and a null name simply returns false.
        return systemPackages.contains(pkgName);
    }


    /**
     * 判断该插件版本是否满足客户端配置号及已记录的版本号
     *
     * @param pkg_name        包名
     * @param online_version  线上版本号
     * @param local_threshold 客户端配置号
     * @return true / false
     */
    public static boolean isPluginSupported(String pkg_name, String online_version, String local_threshold) {
        boolean isSupport;
        if (TextUtils.isEmpty(pkg_name) || TextUtils.isEmpty(online_version)) {
            PluginLog.log(TAG, "pkgName is null or version is null");
            return false;
        }

        // An empty threshold means no client limit; for example, online "1.2.0" against threshold
        // "1.3" compares 2 to 3, which is negative, so it is unsupported.
        if (!TextUtils.isEmpty(local_threshold) && PluginVersionUtils.compareVersions(online_version, local_threshold) < 0)
            isSupport = false;
        else
            isSupport = true;
        if (pluginVersions.containsKey(pkg_name)) {
            String version = pluginVersions.get(pkg_name);
            // A recorded version acts as a floor where an equal version passes and an older one
            // fails even if the threshold passed. This path returns before the log below.
            return isSupport && PluginVersionUtils.compareVersions(online_version, version) >= 0;
        }
        // Logged only when no version has been recorded for the package.
        PluginLog.formatLog(TAG, "Plugin : %s, version : %s, is supported or not : %b", pkg_name, online_version, isSupport);
        return isSupport;
    }


    /**
     * 记录插件的版本号
     *
     * @param pluginName 包名
     * @param version    版本号
     */
    public static void recordPluginVersion(String pluginName, String version) {
        // Empty names are ignored and later calls overwrite earlier ones. A null version is
        // stored, and compareVersions then ranks any non-empty online version above it.
        if (!TextUtils.isEmpty(pluginName))
            pluginVersions.put(pluginName, version);
    }
}
