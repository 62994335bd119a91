package com.iqiyi.webview.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback once on the main thread after a delay.
 */
public class WebProgressTimer {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void setTimeout(long delayMs, final TimerCallback callback) {
        if (callback == null) {
            return;
        }
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.invoke();
            }
        }, delayMs);
    }

    public interface TimerCallback {
        void invoke();
    }
}
