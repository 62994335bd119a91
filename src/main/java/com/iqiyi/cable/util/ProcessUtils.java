/*
 * Finds the current process name and caches it in a static field, trying
 * Application.getProcessName on Android P and later, else reflection into ActivityThread, then the
 * ActivityManager list of running processes, then /proc/<pid>/cmdline. The other methods compare
 * against that name or the package name. isProcessRunning first trusts PreLoadManager's preloaded
 * list and only then, if enabled in CableInitializer, queries the system.
 */
package com.iqiyi.cable.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.iqiyi.cable.CableInitializer;
import com.iqiyi.cable.PreLoadManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {

    private static final String TAG = "Process";

    /**
     * Set only on a non-empty result, so a failed resolution is retried on the next call.
     */
    private static String cachedProcessName;

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        String procName = resolveProcessName(context);
        if (!TextUtils.isEmpty(procName)) {
            cachedProcessName = procName;
            return procName;
        }
        // Null when every strategy fails.
        return null;
    }

    private static String readCmdline(int myPid) {
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-separated arguments; trim strips trailing NUL characters because
            // String.trim removes every character up to U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + myPid + "/cmdline"));
            String cmdlinePkgName = reader.readLine();
            if (!TextUtils.isEmpty(cmdlinePkgName)) {
                cmdlinePkgName = cmdlinePkgName.trim();
            }
            return cmdlinePkgName;
        } catch (Exception e) {
            CableLog.error(TAG, "getProcessName read is fail. exception=%s", e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    CableLog.error(TAG, "getProcessName close is fail. exception=%s", e);
                }
            }
        }
    }

    @SuppressLint("DiscouragedPrivateApi")
    private static String resolveProcessName(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Public API from P onward, so no reflection is needed there.
        if (sdkVersion >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        try {
            // ActivityThread.currentActivityThread().getProcessName() and ActivityThread.currentProcessName()
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread", false, ProcessUtils.class.getClassLoader());
            Object fgActTh;
            // From JELLY_BEAN_MR2 the static currentProcessName is used; older releases call
            // getProcessName on the current ActivityThread instance.
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Method getProcessMtd = activityThreadClass.getDeclaredMethod("currentProcessName");
                getProcessMtd.setAccessible(true);
                fgActTh = getProcessMtd.invoke(null);
            } else {
                Method getCurrentMtd = activityThreadClass.getDeclaredMethod("currentActivityThread");
                getCurrentMtd.setAccessible(true);
                Method getProcessMtd = activityThreadClass.getDeclaredMethod("getProcessName");
                getProcessMtd.setAccessible(true);
                fgActTh = getProcessMtd.invoke(getCurrentMtd.invoke(null));
            }
            // A null or non-String result falls through to the ActivityManager strategy.
            if (fgActTh instanceof String) {
                return (String) fgActTh;
            }
        } catch (Throwable t) {
            CableLog.error(TAG, "Unable to check ActivityThread for processName", t);
        }

        // Use the ActivityManager
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        int myPid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processInfos = null;
        try {
            processInfos = am.getRunningAppProcesses();
        } catch (RuntimeException e) {
            CableLog.error(TAG, "getRunningAppProcesses fail. exception=%s", e);
        }
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                // Matches by pid and skips entries with an empty name.
                if (processInfo.pid == myPid && !TextUtils.isEmpty(processInfo.processName)) {
                    return processInfo.processName;
                }
            }
        }

        // Use the /proc/{pid}/cmdline
        String cmdline = readCmdline(myPid);
        // Accepted only if it contains the package name; for example, "com.example:push" passes
        // for package "com.example".
        if (!TextUtils.isEmpty(cmdline) && cmdline.contains(context.getPackageName())) {
            return cmdline;
        }

        return null;
    }

    /**
     * An empty name means the main process; a name containing ":" is treated as a suffix, so
     * ":push" is compared as package name + ":push"; any other name must match exactly.
     */
    public static boolean isCurrentProcess(Context context, String checkProcName) {
        if (TextUtils.isEmpty(checkProcName)) {
            return isMainProcess(context);
        } else if (checkProcName.contains(":")) {
            return (context.getPackageName() + checkProcName).equals(getProcessName(context));
        } else {
            return checkProcName.equals(getProcessName(context));
        }
    }

    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    public static boolean isPackageMatch(Context context, String targetPkg) {
        return TextUtils.equals(targetPkg, context.getPackageName());
    }

    /**
     * Check whether the process is running.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        // A preloaded process counts as running without any system query.
        if (PreLoadManager.isPreLoaded(processName)) {
            return true;
        }
        // With the check disabled, a process not marked preloaded is reported as not running.
        if (!CableInitializer.getInstance().isRunningProcessCheckEnabled()) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = null;
            try {
                processInfos = am.getRunningAppProcesses();
            } catch (RuntimeException e) {
                CableLog.error(TAG, "getRunningAppProcesses fail. exception=%s", e);
            }
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    // Needs an exact full-name match; null equals null here.
                    if (TextUtils.equals(processInfo.processName, processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
