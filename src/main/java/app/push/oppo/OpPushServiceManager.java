/*
 * Keeps the OPPO push credentials in one static instance and drives the push client lifecycle
 * around them. init stores the app key and secret. startWork creates the notification channel on
 * Android 8.0 and later, then registers with the PushManager, which reports back through
 * OppoPushCallback. stopWork unregisters. init has to run before startWork; otherwise registration
 * only logs a parameter error and returns.
 */
package app.push.oppo;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.push.oppo.callback.OppoPushCallback;
import com.heytap.mcssdk.PushManager;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.hcim.utils.L;

/**
 * 开启 oppo 推送服务管理者，需要管理申请到的相关参数
 */
public class OpPushServiceManager {
    private static final String TAG = "OpPushServiceManager";

    /**
     * Written only by init and read by registerPush; both stay null until init runs.
     */
    private String appKey;
    private String appSecret;

    private static final OpPushServiceManager INSTANCE = new OpPushServiceManager();

    private OpPushServiceManager() {
    }

    public static void init(String appKey, String appSecret) {
        INSTANCE.saveCredentials(appKey, appSecret);
        // Only whether each value is empty gets logged, so the credentials themselves never reach
        // the log.
        L.d("[" + TAG + "] appKey isEmpty: " + TextUtils.isEmpty(appKey)
                + ", appSecret isEmpty: " + TextUtils.isEmpty(appSecret));
    }

    private void saveCredentials(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * 注册 OPush，在开启推送任务之后，这里开启 OPush 注册
     */
    private void registerPush(Context context) {
        // A null context stops registration before the SDK is touched; the channel step in
        // startWork has already been given the same context.
        if (context == null) {
            Logger2.logClassMessage(OpPushServiceManager.class, "startOPush, context empty error");
            return;
        }

        // Copied to locals once, so the emptiness check and the register call see the same pair
        // even if init runs again meanwhile.
        String appKey = this.appKey;
        String appSecret = this.appSecret;

        // Both values must be non-empty; for example, a set key with an empty secret logs "param
        // error" and skips registration.
        if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appKey)) {
            Logger2.logClassMessage(OpPushServiceManager.class, "startOPush, param error");
            return;
        }

        //注册推送服务，结果回调到 OppoPushCallback
        PushManager.getInstance().register(context, appKey, appSecret, new OppoPushCallback(context));
    }

    /**
     * Channels are created before registering, so they already exist by the time messages can
     * arrive.
     */
    public static void startWork(Context context) {
        Logger2.logClassMessage(OpPushServiceManager.class, "startWork");
        NotificationChannelHelper.createChannels(context);
        INSTANCE.registerPush(context);
    }

    /**
     * 反注册 Push 服务
     */
    private void unregisterPush() {
        // 反注册服务
        PushManager.getInstance().unRegister();
    }

    public static void stopWork() {
        Logger2.logClassMessage(OpPushServiceManager.class, "stopWork");
        // Unregistering does not depend on the stored credentials or a context.
        INSTANCE.unregisterPush();
    }

    /**
     * OPush 通知渠道创建
     */
    public static class NotificationChannelHelper {
        public static final String CHANNEL_NORMAL_ID = "pushChannelNormalId";
        public static final String CHANNEL_NORMAL_NAME = "常规推送";
        public static final String CHANNEL_GROUP_ID = "pushChannelGroupId";
        public static final String CHANNEL_GROUP_NAME = "推送消息";
        /**
         * Filled lazily from the first context passed in and reused for every later call, whatever
         * context those calls bring.
         */
        private static NotificationManager notificationManager;

        /**
         * 创建一个通知渠道组及其中的通知渠道
         *
         * @param context   context
         * @param id        渠道id
         * @param name      渠道名字
         * @param groupId   分组id
         * @param groupName 分组名字
         */
        @TargetApi(26)
        private static void createChannel(Context context, String id, String name, String groupId, String groupName) {
            // The same version check runs here as in createChannels, because the
            // NotificationChannel APIs exist only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(groupId, groupName);
                // The group is created first, so the group id set on the channel below refers to a
                // group that already exists.
                getNotificationManager(context).createNotificationChannelGroup(notificationChannelGroup);
                // Android treats a repeat create with an existing id as an update, not a new
                // channel, so calling startWork again adds nothing.
                NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setGroup(groupId);
                getNotificationManager(context).createNotificationChannel(notificationChannel);
            }
        }

        @TargetApi(26)
        private static NotificationManager getNotificationManager(Context context) {
            if (notificationManager == null) {
                synchronized (NotificationChannelHelper.class) {
                    // The second null check inside the lock keeps two threads that passed the
                    // first check from both fetching the manager.
                    if (notificationManager == null) {
                        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    }
                }
            }
            return notificationManager;
        }

        /**
         * 创建通知渠道
         *
         * @param context context
         */
        public static void createChannels(Context context) {
            // Below API 26 this does nothing and notifications need no channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(context, CHANNEL_NORMAL_ID, CHANNEL_NORMAL_NAME, CHANNEL_GROUP_ID, CHANNEL_GROUP_NAME);
            }
        }
    }
}
