package com.iqiyi.webview;

/**
 * Implemented by listeners, interceptors and plugins that need the bridge they are added to.
 * The bridge hands itself over when they are registered.
 */
public interface BridgeAware {

    void setBridge(Bridge bridge);
}
