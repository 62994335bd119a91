package com.iqiyi.pushsdk.callback;

/**
 * Outcome of uploading the push switch.
 */
public interface PushSwitchCallback {
    void onSuccess();

    void onFailed();
}
