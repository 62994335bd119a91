package com.iqiyi.webview.webcore;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.annotation.WebViewPlugin;

/**
 * The bridge's own plugin, registered first on every bridge.
 */
@WebViewPlugin(name = "WebViewCore")
public class WebViewCorePlugin extends Plugin {
}
