package com.iqiyi.webcontainer.conf;

/**
 * Whether the next page load may use the preloaded HTML. Any load that cannot use it turns this
 * off.
 */
public class WebPreloadConfig {

    private static final WebPreloadConfig INSTANCE = new WebPreloadConfig();
    private volatile boolean preloadEnabled = false;

    public static WebPreloadConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }
}
