/*
 * Starts a dedicated Android HandlerThread at construction and exposes a Handler bound to its
 * Looper, so callers can post work onto that one background thread. Use isAlive to check the
 * thread and quit to stop it.
 */
package org.velreren.basecore.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Process;

public class HandlerThreadHelper {
    private HandlerThread thread;
    private Handler handler;

    public HandlerThreadHelper(String name) {
        this(name, null);
    }

    public HandlerThreadHelper(String name, Callback mCallback) {
        this(name, mCallback, Process.THREAD_PRIORITY_DEFAULT);
    }

    public HandlerThreadHelper(String name, int priority) {
        this(name, null, priority);
    }

    public HandlerThreadHelper(String name, Callback callback, int priority) {
        thread = new HandlerThread(name, priority);
        // The thread must be started before getLooper is called, because getLooper waits for a
        // live thread's looper.
        thread.start();
        handler = new Handler(thread.getLooper(),callback);
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isAlive() {
        if (thread != null) {
            return thread.isAlive();
        }
        return false;
    }

    public boolean quit() {
        // API 18 and later use quitSafely, which lets messages already due run first; quit drops
        // them.
        if (Build.VERSION.SDK_INT >= 18) {
            return thread.quitSafely();
        } else {
            return thread.quit();
        }
    }
}
