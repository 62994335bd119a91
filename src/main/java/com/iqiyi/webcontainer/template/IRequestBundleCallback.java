package com.iqiyi.webcontainer.template;

/**
 * Answer of a template request: its content, or why it failed.
 */
public interface IRequestBundleCallback {

    void onResponse(String response);

    void onErrorResponse(Exception e);
}
