/*
 * Posts non-null runnables to the main looper, either at once or after a delay in milliseconds;
 * the runnable runs later even when the caller is already on the main thread.
 */
package com.iqiyi.webcontainer.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtils {
    public static void runOnMainThread(Runnable run) {
        if (run != null) {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    public static void runOnMainThreadDelayed(Runnable run, long time) {
        if (run != null) {
            new Handler(Looper.getMainLooper()).postDelayed(run, time);
        }
    }
}
