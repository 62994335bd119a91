/*
 * Opens an app store page for a package chosen by the page, picking the path from the "brand"
 * field. One brand value goes through IntentLaunchUtils with the page's uri and type, another
 * hands the whole call data to VivoAppDownloader, and any other value opens a market details
 * intent. checkPackageName rejects the call itself, so callers must return at once on false to
 * avoid also resolving it.
 */
package com.iqiyi.webview.plugins;

import android.content.Intent;
import android.net.Uri;

import com.iqiyi.webcontainer.utils.IntentLaunchUtils;
import com.iqiyi.webcontainer.utils.VivoAppDownloader;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringUtils;

/**
 * 调用应用市场
 */
@WebViewPlugin(name = "AppStore")
public class AppStorePlugin extends Plugin {
    /**
     * Returns false after rejecting when the name is null or empty.
     */
    private boolean checkPackageName(PluginCall call, String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            call.reject("packageName不能为空");
            return false;
        }

        return true;
    }

    /**
     * 按手机品牌打开应用市场
     */
    @PluginMethod
    public void openAppStore(PluginCall call) {
        String brand = call.getData().optString("brand");
        if ("oppo".equals(brand)) {
            String packageName = call.getData().optString("packageName");
            if(!checkPackageName(call, packageName)) {
                return;
            }

            int phoneType = call.getData().optInt("type");
            String uri = call.getData().optString("uri");
            IntentLaunchUtils.startUriIntent(getContext(), uri, packageName, phoneType);
        } else if ("vivo".equals(brand)) {
            VivoAppDownloader vivoAppDownloader = new VivoAppDownloader(getContext());
            // This branch does no package-name check; the call resolves after startDownload
            // returns.
            vivoAppDownloader.startDownload(call.getData());
        } else {
            String packageName = call.getData().optString("packageName");
            if(!checkPackageName(call, packageName)) {
                return;
            }

            Intent intentLaunchMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            getActivity().startActivity(intentLaunchMarket);
        }

        call.resolve();
    }
}
