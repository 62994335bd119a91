package com.iqiyi.webview.sensor;

/**
 * Empty marker type; only passed to {@link WebContainerViewFactory#build(WebViewPlaceholder)}.
 */
public class WebViewPlaceholder {

}
