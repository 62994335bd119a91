/*
 * Turns in-page navigation to an own-domain video page into a jump to the native player when the
 * plugin config sets enabled. The page url is encoded into the h5_url query parameter of an
 * app-scheme player deep link. The optional playSource config goes in as an extra, and the intent
 * is limited to the host app's own package. If no activity handles it, a warning is logged and the
 * base plugin decides the load instead.
 */
package com.iqiyi.webview.legacy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.webcontainer.utils.WebViewBusinessUtil;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

@WebViewPlugin(name = "ConvertWebPlayerPageToNative")
public class ConvertWebPlayerPageToNativePlugin extends Plugin {

    private static final String TAG = "ConvertWebPlayerPageToNativePlugin";

    @Override
    public Boolean shouldOverrideLoad(Uri uri) {
        boolean enabled = getConfig().getBoolean("enabled", false);
        String playSource = getConfig().getString("playSource");

        String url = uri.toString();
        if (enabled && WebViewBusinessUtil.isOwnDomainUrl(url) && WebViewBusinessUtil.isVideoUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            final String packagename = this.getBridge().getContext().getPackageName();
            // One host package uses a package-specific player path; all others use the shared
            // mobile player path.
            if ("tv.pps.mobile".equals(packagename)) {
                intent.setData(Uri.parse("iqiyi://" + packagename + "/playernew?from_sub_type=25&to=3&h5_url=" + Uri.encode(url) + "&check_rc=1"));
            } else {
                intent.setData(Uri.parse("iqiyi://mobile/player?from_sub_type=25&to=3&h5_url=" + Uri.encode(url) + "&check_rc=1"));
            }
            if (StringUtils.isNotEmpty(playSource)) {
                intent.putExtra("playsource", playSource);
            }
            intent.setPackage(packagename);
            try {
                this.getBridge().getContext().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                LogUtils2.warn(TAG, "Player acvitity not found");
            }
        }
        return super.shouldOverrideLoad(uri);
    }
}
