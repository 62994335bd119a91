package com.velreren.baselib.utils.ui;

import android.app.Activity;
import android.os.Build;

/** Sets an activity's orientation, skipping the request that Android 8.0 refuses for translucent activities. */
public class OrientationCompat {

    public static void setRequestedOrientation(Activity activity, int orientation) {
        if (activity == null) {
            return;
        }
        try {
            activity.setRequestedOrientation(orientation);
        } catch (IllegalStateException e) {
            // Android 8.0 throws for a fixed orientation on a translucent activity
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                throw e;
            }
        }
    }

    public static void requestScreenOrientation(Activity activity, int orientation) {
        setRequestedOrientation(activity, orientation);
    }
}
