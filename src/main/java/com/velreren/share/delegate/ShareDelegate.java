package com.velreren.share.delegate;

import com.velreren.share.ShareConfig;

/**
 * Process-wide holder of the config that a host app hands to the share module with init. A host
 * that embeds the module calls init; without it the module runs inside the main app, with that
 * app's plugins, pages and modules.
 */
public class ShareDelegate {

    private static final ShareDelegate INSTANCE = new ShareDelegate();

    private volatile ShareConfig config;

    private ShareDelegate() {
    }

    public static ShareDelegate getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the host's config; a later call replaces it.
     */
    public void init(ShareConfig config) {
        this.config = config;
    }

    /**
     * True once a host app has handed in its config through init.
     */
    public boolean isInitialized() {
        return config != null;
    }

    /**
     * True when a global config is there, so a share screen need not be handed its keys.
     */
    public boolean isConfigured() {
        return config != null;
    }

    /**
     * True inside the main app, where no host has handed in a config.
     */
    public boolean isMainApp() {
        return config == null;
    }

    /**
     * The main app's own share features: its pages, url parameters and mini-program switches.
     */
    public boolean isEnabled() {
        return isMainApp();
    }

    /**
     * Inside the main app QQ, Weibo and Alipay shares go through its share plugin.
     */
    public boolean usePluginShare() {
        return isMainApp();
    }

    /**
     * An embedding host shares to Weibo through the Weibo SDK itself.
     */
    public boolean useWeiboSdk() {
        return !isMainApp();
    }

    /**
     * Only the main app's pages must name the rpage of their shares.
     */
    public boolean isRpageCheckEnabled() {
        return isMainApp();
    }
}
