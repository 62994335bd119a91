/*
 * Decides whether a plugin class may be registered as a custom plugin. It must carry a
 * WebViewPlugin annotation with a non-empty name that is not one of the reserved built-in names.
 */
package com.iqiyi.webview.webcore;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PluginConstraintHelper {

    public static List<String> getInnerPluginNames() {
        // A new mutable list is built on each call, so a caller that changes it does not affect
        // later checks.
        List<String> result = new ArrayList<>();
        Collections.addAll(result, "App", "Device", "GeoLocation", "Passport", "Pay", "Permission", "Router", "Settings", "Baseline", "Media", "AppStore", "Share", "Feedback",
                "Download", "UI", "Ad", "Network", "VipPay");
        return result;
    }

    public static boolean isValidCustomPlugin(Class<? extends Plugin> plugin) {
        // Any exception is printed and leaves the result false. Examples: name "Pay" gives false,
        // name "MyPlugin" gives true, and a class without the annotation gives false.
        boolean isValid = false;
        try {
            WebViewPlugin webViewPlugin = plugin.getAnnotation(WebViewPlugin.class);
            if (webViewPlugin != null && StringUtils.isNotEmpty(webViewPlugin.name())) {
                List<String> innerPluginNames = getInnerPluginNames();
                if (!innerPluginNames.contains(webViewPlugin.name())) {
                    isValid = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }
}
