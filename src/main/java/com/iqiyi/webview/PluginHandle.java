package com.iqiyi.webview;

/**
 * What a plugin knows of its registration: the id the page calls it by.
 */
public interface PluginHandle {

    String getId();
}
