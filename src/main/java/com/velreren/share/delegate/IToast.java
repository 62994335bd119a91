package com.velreren.share.delegate;

import android.content.Context;

/**
 * Toast shown by the share module; a host app may hand in its own through ShareConfig.
 */
public interface IToast {

    void defaultToast(String message);

    void defaultToast(Context context, String msg);

    void defaultToast(Context context, int msgId);
}
