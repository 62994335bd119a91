/*
 * Answers whether split-screen mode applies and brings the app's main task to the front. The class
 * is a lazily created singleton guarded by double-checked locking on a volatile field. mEnabled
 * gates both checks, but no shown code changes it, so support reduces to an API level above M,
 * that is, 24 and up.
 */
package com.velreren.baselib.multiwindow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.velreren.baselib.immersion.ImmersionUtils;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

public class MultiWindowHelper {
    private static final String TAG = "a";
    private static volatile MultiWindowHelper instance;

    private boolean mEnabled = true;

    public static MultiWindowHelper getInstance() {
        if (instance == null) {
            synchronized (MultiWindowHelper.class) {
                if (instance == null) {
                    instance = new MultiWindowHelper();
                }
            }
        }

        return instance;
    }

    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("WrongConstant")
    public void moveMainActivityToFront(Context context) {
        if (context == null) {
            return;
        }
        if (!isMultiWindowSupported()){
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // The fallback target is the second app task when at least two exist; a task whose
            // base activity class name contains MainActivity overrides it. Example: tasks [X, Y]
            // with no match moves Y, while [Y, Main] moves Main's task.
            int taskId = -1;
            List<ActivityManager.AppTask> tasks = am.getAppTasks();

            if (tasks != null && tasks.size() >= 2 && tasks.get(1).getTaskInfo().id != -1) {
                taskId = tasks.get(1).getTaskInfo().id;
            }

            if (tasks == null || tasks.size() == 0) {
                return;
            }
            for (ActivityManager.AppTask task : tasks) {
                ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                // A null task info gives an empty name, which never matches, so taskInfo.id is
                // only read when taskInfo is non-null.
                String baseActivity = taskInfo != null && taskInfo.baseActivity != null ? taskInfo.baseActivity.getClassName() : "";
                DebugLog.log(TAG, "baseActivity = " + baseActivity);

                if (baseActivity.contains("MainActivity")) {
                    taskId = taskInfo.id;
                    break;
                }
            }

            if (taskId > 0) {
                // Flag 1 is ActivityManager.MOVE_TASK_WITH_HOME; ids of 0 or below, including the
                // -1 default, are skipped.
                am.moveTaskToFront(taskId, 1);
            }

        }
    }


    public boolean isInMultiWindow(Activity activity) {

        if (activity == null) {
            return false;
        }

        if (ImmersionUtils.shouldIgnoreMultiWindow(activity)) {
            return false;
        }

        DebugLog.logValues(TAG, "Build.VERSION.SDK_INT == ", Build.VERSION.SDK_INT);
        // The SDK test comes first, so isInMultiWindowMode, added in API 24, is not called on
        // older versions.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M && mEnabled && activity.isInMultiWindowMode();
    }

    public boolean isMultiWindowSupported() {
        return mEnabled && Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }
}
