/*
 * Stand-in for the QQ open SDK (vendor SDK, not served by any registry): the listener that hears
 * how a share to QQ ended.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
