package com.velreren.share.delegate;

import com.velreren.share.ShareConfig;

/**
 * Process-wide holder of the config that a host app hands to the share module with init.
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
}
