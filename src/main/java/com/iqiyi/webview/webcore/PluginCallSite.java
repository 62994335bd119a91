/*
 * Keeps an immutable record of where a plugin call came from: the bridge's URL and config name at
 * creation time.
 */
package com.iqiyi.webview.webcore;

import com.velreren.baselib.utils.StringUtils;

public class PluginCallSite {
    private final String url;
    private final String bizCode;

    private PluginCallSite(String url, String bizCode) {
        this.url = url;
        this.bizCode = bizCode;
    }

    public static PluginCallSite of(BridgeImpl bridge) {
        return new PluginCallSite(bridge.getUrl(), bridge.getConfig().getName());
    }

    /**
     * The authority is derived from the stored URL on each call rather than cached.
     */
    public String getAuthority() {
        return StringUtils.getAuthority(url);
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getUrl() {
        return url;
    }
}
