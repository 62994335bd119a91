package com.iqiyi.pushsdk.callback;

import android.content.Context;

/**
 * Outcome of the push channel negotiation.
 */
public interface ResponseCallback {
    /**
     * @param pushApp the channel code the server chose
     * @param dualChannel whether the in-house channel runs beside it
     */
    void callback(Context context, String pushApp, boolean dualChannel);

    void callbackError(Context context, String msg);
}
