/*
 * Fetches three module APIs from the v2 ModuleManager, each by a fixed module name and its
 * interface class, and returns whatever getModule gives for that pair.
 */
package com.iqiyi.webcontainer.utils;

import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.api.ISplashScreenApi;
import org.velreren.video.module.api.search.IQYSearchApi;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleApiUtils {

    public static IQYSearchApi getSearchApi() {
        return ModuleManager.getModule("search", IQYSearchApi.class);
    }

    public static IShareApi getShareApi() {
        return ModuleManager.getModule("share", IShareApi.class);
    }

    public static ISplashScreenApi getSplashScreenApi() {
        return ModuleManager.getModule("splash_screen", ISplashScreenApi.class);
    }
}
