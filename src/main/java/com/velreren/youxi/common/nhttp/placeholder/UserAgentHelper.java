package com.velreren.youxi.common.nhttp.placeholder;

import com.velreren.youxi.common.app.AppConfig;

/**
 * The User-Agent the app's requests carry: the system's HTTP agent followed by the app version.
 */
public class UserAgentHelper {
    public static String getUserAgent() {
        return System.getProperty("http.agent", "") + " YouXi/" + AppConfig.appVersion;
    }
}
