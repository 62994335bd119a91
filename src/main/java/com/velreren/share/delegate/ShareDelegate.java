package com.velreren.share.delegate;

import com.velreren.share.ShareConfig;
import com.velreren.share.wrapper.asyncpost.AsyncPostWrapper;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.imageloader.ImageLoaderWrapper;
import com.velreren.share.wrapper.pingback.PingbackWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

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
     * Keeps the host's config and hands its loader, toast, logger, pingback and async poster to the
     * wrappers that the share screens call (a missing one keeps the wrapper's default); a later
     * call replaces it.
     */
    public void init(ShareConfig config) {
        this.config = config;
        if (config == null) {
            return;
        }
        ImageLoaderWrapper.setImageLoader(config.getImageLoader());
        ToastWrapper.setToast(config.getToast());
        DebugLogWrapper.setDelegate(config.getDebugLogger());
        PingbackWrapper.setPingback(config.getPingback());
        AsyncPostWrapper.setAsyncPost(config.getAsyncPost());
        com.velreren.share.wrapper.config.ShareConfig.applyConfig(config);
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
