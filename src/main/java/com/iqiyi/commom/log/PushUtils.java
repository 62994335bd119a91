package com.iqiyi.commom.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Sets up the push service's logging: on for debuggable builds only.
 */
public class PushUtils {

    public static void init(Context context) {
        Logger2.setEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
