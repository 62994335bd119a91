package com.valrovia.addon.sdk.cloud.upload.service.impl;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the upload services' UI callbacks on the main thread.
 */
public class MainThreadImpl {
    private static final MainThreadImpl INSTANCE = new MainThreadImpl();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadImpl getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
