package com.iqiyi.webview.baseline.common;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.webview.baseline.fusion.FusionSwitch;

import org.json.JSONObject;

/**
 * The baseline hook: pages on the whitelisted domains get a script telling them the baseline mode.
 */
public class BaselineUtils {

    /**
     * The script that hands the mode to the page as window.QYBaseline.mode.
     */
    public static String buildToken(String mode) {
        return "window.QYBaseline=window.QYBaseline||{};window.QYBaseline.mode=" + JSONObject.quote(mode) + ";";
    }

    /**
     * An http(s) URL whose host is on the domain whitelist.
     */
    public static boolean isUrlAllowed(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        return matchesHost(uri.getHost(), FusionSwitch.getDomainWhiteList());
    }

    /**
     * The list is comma-separated; an entry starting with "." matches hosts ending with it, any
     * other entry matches the host exactly.
     */
    public static boolean matchesHost(String host, String list) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(list)) {
            return false;
        }
        for (String entry : list.split(",")) {
            if (entry.startsWith(".") ? host.endsWith(entry) : host.equals(entry)) {
                return true;
            }
        }
        return false;
    }
}
