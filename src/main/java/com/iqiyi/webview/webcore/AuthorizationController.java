package com.iqiyi.webview.webcore;

import com.iqiyi.webview.PluginCall;

/**
 * Decides whether a call from the page may run, given where it comes from.
 */
public interface AuthorizationController {

    boolean authorizePluginCall(PluginCall call, PluginCallSite site);
}
