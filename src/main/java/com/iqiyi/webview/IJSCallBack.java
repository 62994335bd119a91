package com.iqiyi.webview;

/**
 * Receives a result for the page: the data and whether the work succeeded.
 */
public interface IJSCallBack {

    boolean invoke(JSObject data, boolean success);
}
