/*
 * Keeps a lazily created static stack of activities that callers push onto, and finishes them from
 * the top down. getTopActivity returns the last pushed element, or null for an absent or empty
 * stack; that null ends the loops in finishTopActivities, finishAllActivities and
 * finishActivitiesUntil. Those loops rely on finishActivity removing each activity, so every pass
 * sees a new top. getTopActivityClass does not use the stack: it asks the system for the first
 * running task and loads its top activity class, giving null if that class cannot be loaded.
 */
package com.velreren.youxi.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;
import java.util.Stack;

public class ActivityStackManager {

    private static ActivityStackManager instance;

    /**
     * Static, so every caller shares it; it stays null until the first pushActivity.
     */
    private static Stack<Activity> activityStack;

    private ActivityStackManager() {
    }

    public static Class<?> getTopActivityClass(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        ComponentName componentInfo = taskInfo.get(0).topActivity;

        try {
            return Class.forName(componentInfo.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public Activity getTopActivity() {
        if (activityStack == null || activityStack.size() == 0) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * Needs at least one pushed activity, because lastElement throws on a null or empty stack; the
     * activity is finished but stays on the stack.
     */
    public void finishCurrentActivity() {
        Activity activity = activityStack.lastElement();
        if (activity != null) {
            activity.finish();
        }
    }

    public void finishTopActivities(int count) {

        for (int i = 0; i < count; i++) {

            Activity activity = getTopActivity();

            if (activity == null) {
                break;
            }

            finishActivity(activity);
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            activityStack.remove(activity);
        }
    }

    public void finishAllActivities() {
        while (true) {
            Activity activity = getTopActivity();
            if (activity == null) break;
            finishActivity(activity);
        }
    }

    public void finishActivitiesUntil(Class<?> cls) {
        while (true) {
            Activity activity = getTopActivity();
            // The loop stops before the first activity whose class is exactly cls and leaves it
            // open; if no activity matches, every tracked activity is finished.
            if (activity == null || activity.getClass().equals(cls)) break;
            finishActivity(activity);
        }
    }

    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

}
