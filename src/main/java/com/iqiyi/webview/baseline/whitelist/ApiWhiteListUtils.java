package com.iqiyi.webview.baseline.whitelist;

import com.iqiyi.webview.baseline.common.BaselineUtils;

/**
 * Pages that may call the bridge's APIs: those the domain whitelist admits.
 */
public class ApiWhiteListUtils {

    public static boolean isInWhiteList(String url) {
        return BaselineUtils.isUrlAllowed(url);
    }
}
