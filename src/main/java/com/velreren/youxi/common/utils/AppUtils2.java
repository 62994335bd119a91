package com.velreren.youxi.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velreren.youxi.common.app.AppManager;

/**
 * Main-thread helpers: delayed tasks, strings and short toasts from the application context.
 */
public class AppUtils2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main thread after the delay in milliseconds.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    /**
     * Runs the task on the main thread after the delay in milliseconds; with no delay and already
     * on the main thread it runs at once.
     */
    public static void execute(Runnable task, long delayMillis) {
        if (delayMillis <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            postDelayed(task, delayMillis);
        }
    }

    public static String getString(int resId) {
        return AppManager.getInstance().getContext().getString(resId);
    }

    public static void showShortToast(String message) {
        Toast.makeText(AppManager.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
