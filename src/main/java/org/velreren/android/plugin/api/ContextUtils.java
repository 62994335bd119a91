/*
 * Routes context and plugin package lookups to two pluggable implementations. Each getter asks the
 * primary implementation first and falls back to the second only when the first is unset or gives
 * no answer. When neither is set, each getter returns null.
 */
package org.velreren.android.plugin.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class ContextUtils {

    private static final String TAG = "ContextUtils";
    private static ContextUtilsApi primaryApi;
    private static ContextUtilsApi fallbackApi;

    public static PluginResourcesTool getResourcesTool(Context context) {
        final Context originalContext = getOriginalContext2(context);
        // The tool looks resources up in the package of the original context that
        // getOriginalContext2 returns.
        return new PluginResourcesTool(originalContext);
    }

    public static Context getOriginalContext2(Context context) {
        Context originalContext = null;
        if (primaryApi != null) {
            originalContext = primaryApi.getOriginalContext(context);
        }
        if (originalContext == null && fallbackApi != null) {
            originalContext = fallbackApi.getOriginalContext(context);
        }
        return originalContext;
    }

    public static PackageInfo getPluginPackageInfo2(Context context) {
        PackageInfo packageInfo = null;
        if (primaryApi != null) {
            packageInfo = primaryApi.getPluginPackageInfo(context);
        }
        if (packageInfo == null && fallbackApi != null) {
            packageInfo = fallbackApi.getPluginPackageInfo(context);
        }
        return packageInfo;
    }

    public static String getPluginPackageName2(Context context) {
        String packageName = null;
        if (primaryApi != null) {
            packageName = primaryApi.getPluginPackageName(context);
        }
        // For the package name, an empty string also counts as no answer, so the fallback is
        // tried.
        if (TextUtils.isEmpty(packageName) && fallbackApi != null) {
            packageName = fallbackApi.getPluginPackageName(context);
        }
        return packageName;
    }

    public interface ContextUtilsApi {
        Context getOriginalContext(Context context);

        PackageInfo getPluginPackageInfo(Context context);

        String getPluginPackageName(Context context);
    }

    /**
     * Either implementation can be replaced at any time; a later call simply overwrites the
     * earlier one.
     */
    public static void setFallbackApi(ContextUtilsApi api) {
        fallbackApi = api;
    }

    public static void setPrimaryApi(ContextUtilsApi api) {
        primaryApi = api;
    }

}
