/*
 * Holds one Application for the whole process, which the other helpers in this package read
 * through getApp, so init must run before any of them. isMainProcess uses it to query the running
 * processes.
 */
package com.velreren.baselib.utils.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * @func 应用的上下文信息
 */
public final class ApplicationHolder {

    /**
     * The stored object is the Application itself, which lives as long as the process does.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application application;

    private ApplicationHolder() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static Application getApp() {
        return application;
    }

    /**
     * Only the first call stores a value, and later calls with any other app are ignored. Until
     * one call has happened, getApp returns null.
     */
    public static void init(@NonNull final Application app) {
        if (application == null) {
            application = app;
        }
    }

    public static void init(@NonNull final Context context) {
        init((Application) context.getApplicationContext());
    }

    /**
     * Looks only at the first foreground entry and returns true when that entry's process name
     * equals the package name. It returns false when there is no service, when the list is empty
     * or missing, or when no entry is foreground.
     */
    @SuppressWarnings("deprecation")
    static boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getApp()
                .getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null || processInfoList.size() == 0) return false;
        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return info.processName.equals(getApp().getPackageName());
            }
        }
        return false;
    }
}
