/*
 * Ends an activity passed in as a Context. If it is the top of ActivityStackManager's stack, the
 * manager finishes it so it also leaves the stack; otherwise finish is called directly.
 */
package com.velreren.youxi.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * @Description 页面跳转工具
 */
public class ActivityNavigator {


    public static void startActivity(Context mContext, Class<?> cls) {
    }

    public static void startActivityWithExtras(Context mContext, Class<?> cls, Bundle bundle) {
    }

    public static void clearBadge(Context mContext) {
    }

    public static void sendBadgeCount(Context mContext, int num) {
    }

    public static void finishActivity(Context mContext) {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) mContext;
        // 栈顶Activity交给栈管理器结束并出栈，否则直接结束
        if (activity.equals(ActivityStackManager.getInstance().getTopActivity())) {
            ActivityStackManager.getInstance().finishActivity(activity);
        } else {
            activity.finish();
        }
    }
}
