package com.velreren.youxi.app.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the application context, the main-thread handler and the main thread's id for code that
 * has no context of its own.
 */
public class BaseApp extends Application {
    public static Context mContext;
    private static Handler mMainHandler;
    private static long mMainThreadId;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mMainHandler = new Handler(Looper.getMainLooper());
        mMainThreadId = Thread.currentThread().getId();
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getMainHandler() {
        return mMainHandler;
    }

    public static long getMainThreadId() {
        return mMainThreadId;
    }
}
