package com.iqiyi.webview.plugins;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

/**
 * openAppSettings opens the app's page in the system settings, where a page's user can grant
 * what was denied.
 */
@WebViewPlugin(name = "Settings")
public class SettingsPlugin extends Plugin {

    @PluginMethod
    public void openAppSettings(PluginCall call) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getContext().getPackageName(), null));
        try {
            getActivity().startActivity(intent);
            call.resolve();
        } catch (Exception e) {
            call.reject("无法打开设置", e);
        }
    }
}
