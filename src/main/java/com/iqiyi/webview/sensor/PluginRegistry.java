/*
 * Builds the list of thirteen plugin classes in a fixed order, from DevicePlugin to
 * VipDopayWebPlugin. Each call returns a new mutable ArrayList, so a caller may change its copy
 * without affecting later calls.
 */
package com.iqiyi.webview.sensor;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.plugins.AppPlugin;
import com.iqiyi.webview.plugins.AppStorePlugin;
import com.iqiyi.webview.plugins.DevicePlugin;
import com.iqiyi.webview.plugins.FeedbackPlugin;
import com.iqiyi.webview.plugins.GeoLocationPlugin;
import com.iqiyi.webview.plugins.MediaPlugin;
import com.iqiyi.webview.plugins.NetworkPlugin;
import com.iqiyi.webview.plugins.PassportPlugin;
import com.iqiyi.webview.plugins.PayPlugin;
import com.iqiyi.webview.plugins.PermissionPlugin;
import com.iqiyi.webview.plugins.RouterPlugin;
import com.iqiyi.webview.plugins.SettingsPlugin;
import com.iqiyi.webview.plugins.VipDopayWebPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PluginRegistry {
    public static List<Class<? extends Plugin>> getPluginClasses() {
        List<Class<? extends Plugin>> plugins = new ArrayList<>();
        // Collections.addAll keeps argument order, so list positions follow this sequence. Only
        // Class objects are listed; no plugin is instantiated here.
        Collections.addAll(plugins, DevicePlugin.class,
                PassportPlugin.class,
                RouterPlugin.class,
                SettingsPlugin.class,
                AppPlugin.class,
                GeoLocationPlugin.class,
                PermissionPlugin.class,
                PayPlugin.class,
                MediaPlugin.class,
                AppStorePlugin.class,
                FeedbackPlugin.class,
                NetworkPlugin.class,
                VipDopayWebPlugin.class);
        return plugins;
    }
}
