/*
 * Reports whether a process with the given name is among the running app processes listed by
 * ActivityManager. A null context, a missing service or a null list all give false.
 */
package org.velreren.video.module.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public final class ProcessUtils {
    public static boolean isProcessRunning(Context context, String processName) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
            if (runningApps != null) {
                for (ActivityManager.RunningAppProcessInfo app : runningApps) {
                    // TextUtils.equals treats two nulls as equal, so a null processName matches an
                    // entry whose name is null.
                    if (TextUtils.equals(app.processName, processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
