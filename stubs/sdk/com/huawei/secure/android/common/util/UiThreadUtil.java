/*
 * Stand-in for UiThreadUtil of Huawei's secure SDK (not served by any registry): the one member
 * the web container calls.
 */
package com.huawei.secure.android.common.util;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (ThreadUtil.isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
