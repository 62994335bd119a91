package com.iqiyi.webcontainer.utils;

/**
 * Result of adding a page's calendar event: RESULT_ADDED, RESULT_EXISTS or RESULT_FAILED, with a
 * message.
 */
public interface SubscribeResultCallback {

    void onResult(int resultCode, String callbackMsg);
}
