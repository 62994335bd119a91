package com.norvabex.cupid.util;

/**
 * Stand-in for the cupid ad sdk's lifecycle hooks (the maker's ad sdk, not rebuilt): it only
 * keeps whether the sdk is up, from CupidSdk.initCupid to destroyCupid.
 */
public class CupidLifecycle {

    private static volatile boolean initialized;

    public static void onInit() {
        initialized = true;
    }

    public static void onDestroy() {
        initialized = false;
    }
}
