package com.velreren.qyui.context;

import android.content.Context;

import com.velreren.qyui.screen.ScreenUtils;
import com.velreren.qyui.style.DebugConfigHolder;
import com.velreren.qyui.util.IDebugConfig;
import com.velreren.qyui.util.IDeviceConfig;
import com.velreren.qyui.util.IPerfConfig;

/**
 * Process-wide state of the qyui library: the application context and the configs handed to
 * ThemedStyleManager.init.
 */
public final class UIContext {
    private static Context appContext;
    private static IPerfConfig perfConfig = new IPerfConfig() {
    };
    private static IDeviceConfig deviceConfig = new IDeviceConfig() {
    };

    private UIContext() {
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static boolean isDebug() {
        return DebugConfigHolder.Companion.isDebug();
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static void setDebugConfig(IDebugConfig config) {
        DebugConfigHolder.Companion.setDebugConfig(config);
    }

    public static void setPerfConfig(IPerfConfig config) {
        perfConfig = config;
    }

    public static void setDeviceConfig(IDeviceConfig config) {
        deviceConfig = config;
    }

    public static IPerfConfig getConfig() {
        return perfConfig;
    }

    public static IDeviceConfig getConfigProvider() {
        return deviceConfig;
    }

    public static boolean isStyleRefreshForced() {
        return DebugConfigHolder.Companion.getDebugConfig().isStyleRefreshForced();
    }

    public static boolean isRenderCacheDisabled() {
        return perfConfig.isRenderCacheDisabled();
    }

    /**
     * The screen density the design sizes are scaled with; a change makes rendered views re-apply.
     */
    public static float getScale() {
        return ScreenUtils.getDensity();
    }
}
