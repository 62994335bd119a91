/*
 * Keeps the Mi push app id and key in a single static instance and uses them to register with or
 * unregister from the Mi push SDK. init must run before startWork: registration reads the stored
 * pair and returns after a log line if either value is empty or the context is null. Right after
 * calling registerPush, the SDK's logger is replaced with one that forwards its output to Logger2
 * under the tag MiPushSDK. stopWork only needs a context and leaves the stored credentials
 * untouched.
 */
package com.iqiyi.mipush.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.log.Logger2;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushServiceManager {

    private static final String TAG = "MiPushServiceManager";

    private static MiPushServiceManager INSTANCE = new MiPushServiceManager();

    private String appId;

    private String appKey;

    private MiPushServiceManager() {
    }

    /**
     * Calling init again overwrites the earlier pair; only whether each value is empty is logged,
     * never the values themselves.
     */
    public static void init(String appId, String appKey) {
        INSTANCE.storeCredentials(appId, appKey);

        Logger2.logIfEnabled(TAG, "appId isEmpty: "
                + TextUtils.isEmpty(appId) + ", appKey isEmpty: " + TextUtils.isEmpty(appKey));
    }

    private void storeCredentials(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    private void registerWithMiPush(Context context) {
        if (context == null) {
            Logger2.logEnabledTagged(TAG, "miStartWork context empty error");
            return;
        }

        String id = this.appId;
        String key = this.appKey;

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
            Logger2.logEnabledTagged(TAG, "miStartWork param error");
            return;
        }

        Logger2.logIfEnabled(TAG, "MiPushClient registerPush");
        MiPushClient.registerPush(context, id, key);
        Logger2.logIfEnabled(TAG, "MiPushClient setLogger");
        // SDK messages that carry a throwable go to logTaggedException, plain ones to logWarning;
        // setTag is ignored.
        Logger.setLogger(context, new LoggerInterface() {
            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                Logger2.logTaggedException("MiPushSDK", content, t);
            }

            @Override
            public void log(String content) {
                Logger2.logWarning("MiPushSDK", content);
            }
        });
    }

    public static void startWork(Context context) {
        Logger2.logIfEnabled(TAG, "startWork");

        INSTANCE.registerWithMiPush(context);
    }

    private void unregisterFromMiPush(Context context) {
        if (context == null) {
            Logger2.logIfEnabled(TAG, "miStopWork context empty error");
            return;
        }

        MiPushClient.unregisterPush(context);
    }

    public static void stopWork(Context context) {
        Logger2.logIfEnabled(TAG, "stopWork");

        INSTANCE.unregisterFromMiPush(context);
    }
}
