/*
 * Stand-in for ThreadUtil of Huawei's secure SDK (not served by any registry): the one member the
 * web container calls.
 */
package com.huawei.secure.android.common.util;

import android.os.Looper;

public class ThreadUtil {

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
