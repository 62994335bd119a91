/*
 * Stand-in for the OPPO push SDK manager; push is supported only where the OPPO push service is
 * installed, and registering without it reports failure (vendor SDK, not served by any registry):
 * only the members this app calls. There is no vendor push service on this host, so nothing
 * arrives from outside.
 */
package com.heytap.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.heytap.mcssdk.callback.PushAdapter;

public class PushManager {
    private static final String[] SERVICE_PACKAGES = {"com.coloros.mcs", "com.heytap.mcs"};
    private static final int ERROR_SERVICE_MISSING = -2;
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        for (String servicePackage : SERVICE_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(servicePackage, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next name
            }
        }
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter callback) {
        callback.onRegister(ERROR_SERVICE_MISSING, null);
    }

    public void unRegister() {
    }
}
