/*
 * Holds the push SDK's process-wide state in static fields: the application context, the
 * DeviceConfig, the negotiated switch value, the list of push types given to KPush, and the debug
 * flag. initPush, or setup (which stores only the context and config), must run before the getters
 * are used. The other methods forward switch, start, stop and pingback requests to PushRegistrar,
 * PushTaskManager and PushMessagePingBack.
 */
package com.iqiyi.pushsdk;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.KPush;
import com.iqiyi.pushsdk.callback.PushSwitchCallback;
import com.iqiyi.pushsdk.pingback.PushMessagePingBack;
import com.iqiyi.pushsdk.pingback.PingBackEntity;
import com.iqiyi.pushsdk.register.DeviceConfig;
import com.iqiyi.pushsdk.register.PushRegistrar;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;

import java.util.ArrayList;
import java.util.List;

public class PushSdkConfig {
    private static final String SDK_VERSION = "v1.8.5";
    private static Context context;
    private static DeviceConfig config;
    private static int switchValue;
    /**
     * PushTaskManager.startPush fills this list and only initPush empties it. Starting push again
     * without a new initPush appends to the earlier entries.
     */
    private static List<PushType> pushTypes = new ArrayList<>();
    private static boolean debugMode=false;

    private PushSdkConfig() {

    }

    public static void setPushSwitch(Context context, int pushSwitchOn, PushSwitchCallback callback) {
        PushRegistrar.uploadPushSwitch(context, pushSwitchOn, callback);
    }

    public static Context getAppContext() {
        return context;
    }

    public static boolean isPushEnabled() {
        // Returns false rather than failing when no config has been stored yet.
        return config != null? config.isRegistered():false;
    }

    public static DeviceConfig getConfig() {
        return config;
    }

    public static List<PushType> getPushTypes() {
        return pushTypes;
    }

    public static void setup(Context context, DeviceConfig config) {
        PushSdkConfig.context = context.getApplicationContext();
        PushSdkConfig.config = config;
    }

    /**
     * config must not be null, because its qyid and app id are written to preferences straight
     * away.
     */
    public static void initPush(Context context, DeviceConfig config, boolean isTestMode) {
        PushSdkConfig.context = context.getApplicationContext();
        PushSdkConfig.config = config;
        PushRegistrar.setTestMode(isTestMode);
        setDebugMode(isTestMode);
        pushTypes.clear();

        PushPreferences.putString(context, "key_device_id", config.getQyid());
        PushPreferences.putInt(context, "key_app_id", config.getAppId());

        // The static fields are assigned first because the builder reads them back through
        // getConfig and getAppContext. The app id goes through mapPushAppId, so an app id of 1
        // reaches KPush as 1017.
        BasicPushParam basicPushParam =
                new BasicPushParam.Builder(context).setAppId(PushTaskManager.mapPushAppId(getConfig().getAppId()))
                        .setAppVer(getConfig().getVersion()).setPackageName(getAppContext().getPackageName()).setPlatform(getConfig().getPlatform())
                        .setSignKey("").build();
        KPush kPush = KPush.INSTANCE;
        kPush.init(context, basicPushParam);
        kPush.setPermissionRequest(config.isSandbox(), config.getReceiverInfo());
    }

    public static boolean isDebugMode() {
        return  PushSdkConfig.debugMode;
    }

    public static int getSwitchValue() {
        return switchValue;
    }

    public static void setDebugMode(boolean isTestMode) {
        debugMode = isTestMode;
    }

    public static void setSwitchValue(int switchValue) {
        PushSdkConfig.switchValue = switchValue;
    }

    public static void startMessageCheck() {
        PushTaskManager.getInstance().checkMessageSwitch();
    }

    public static void stopPushWork() {
        PushTaskManager.getInstance().stopPush();
    }

    public static void sendPingback(Context context, String s) {
        String properties_id = PushMessagePingBack.parseMessageId(s);
        // Only payloads that yield a message id produce a pingback; all others are dropped without
        // notice.
        if (!TextUtils.isEmpty(properties_id)) {
            PingBackEntity pbEntity = new PingBackEntity(properties_id, "1", s);
            PushMessagePingBack.getInstance().sendTypeFive(context, pbEntity);
        }
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
