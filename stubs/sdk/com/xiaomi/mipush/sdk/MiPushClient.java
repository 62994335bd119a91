/*
 * Stand-in for the Xiaomi push SDK client; registering reaches no Xiaomi push service here, so no
 * register result comes back (vendor SDK, not served by any registry): only the members this app
 * calls. There is no vendor push service on this host, so nothing arrives from outside.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String registeredAppId;

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }

    public static void unregisterPush(Context context) {
        registeredAppId = null;
    }
}
