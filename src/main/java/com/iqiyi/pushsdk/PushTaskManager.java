/*
 * Starts and stops the push channels chosen by negotiation, and maps between push app codes,
 * PushType values and preference keys. checkMessageSwitch starts negotiation unless the user has
 * turned push messages off. The negotiation callback then calls startPush, which fills
 * PushSdkConfig's push type list, records the chosen code in currentPushApp and starts KPush.
 * stopPush depends on that recorded code, so it does nothing until startPush has run.
 */
package com.iqiyi.pushsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.iqiyi.commom.KPush;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushsdk.log.PushLog;
import com.iqiyi.pushsdk.register.PushRegistrar;

import java.util.List;

public class PushTaskManager {

    public static final String PUSH_TAG = "PushTaskManager";
    public static final String PUSH_CODE_NONE = "0";
    public static final String PUSH_CODE_DEFAULT = "1";
    public static final String PUSH_CODE_XIAOMI = "2";
    public static final String PUSH_CODE_HUAWEI = "3";
    public static final String PUSH_CODE_OPPO = "4";
    public static final String PUSH_CODE_VIVO = "5";
    public static final String PUSH_CODE_OPPO_SWITCH = "6";
    public static final String PUSH_CODE_VIVO_SWITCH = "8";
    public static final String PUSH_CODE_FALLBACK = PUSH_CODE_DEFAULT;
    public static final String PUSH_SWITCH_KEY = "KEY_SWITCH_PUSH_SWITCH";

    public static final String START_PUSH_ACTION ="org.velreren.android.pushmsg.QY_PUSH_TO_STARTPUSH_BY_INITRESULT_ACTION";

    /**
     * volatile lets getInstance check the field outside the lock without seeing a partly built
     * object.
     */
    private static volatile PushTaskManager instance = null;
    private Handler handler = null;
    private Runnable runnable = null;
    /**
     * startPush sets this at its end and stopPush reads it. Null or empty means push was never
     * started.
     */
    private static String currentPushApp;

    private PushTaskManager() {

    }

    public static Context getAppContext() {
        return PushSdkConfig.getAppContext();
    }

    public static PushTaskManager getInstance() {
        if (instance == null) {
            synchronized (PushTaskManager.class) {
                if (instance == null) {
                    instance = new PushTaskManager();
                }
            }
        }

        return instance;
    }

    public static String getCurrentPushApp() {
        return currentPushApp;
    }

    private static boolean isMainProcess() {
        ActivityManager activityManager = (ActivityManager) PushSdkConfig.getAppContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        String mainProcessName = PushSdkConfig.getAppContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : procInfos) {
            // The main process is the one with this process's pid whose name equals the package
            // name.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The broadcast carries START_PUSH_ACTION. setPackage keeps it inside this app's own package.
     */
    public static void sendPushAppBroadcast(Context context, String pushApp) {
        Intent intent = new Intent(START_PUSH_ACTION);
        intent.putExtra("push_app", pushApp);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Turns a PushType numeric value, given as text, into a push code: Huawei "3", Xiaomi "2",
     * OPPO "4", vivo "5". Null or any other value gives "1".
     */
    public static String mapPushTypeToCode(String pushType) {
        String pushApp = PushTaskManager.PUSH_CODE_DEFAULT;
        if (String.valueOf(PushType.HW_PUSH.value()).equals(pushType)) {
            pushApp = PushTaskManager.PUSH_CODE_HUAWEI;
        } else if (String.valueOf(PushType.MI_PUSH.value()).equals(pushType)) {
            pushApp = PushTaskManager.PUSH_CODE_XIAOMI;
        } else if (String.valueOf(PushType.OP_PUSH.value()).equals(pushType)) {
            pushApp = PushTaskManager.PUSH_CODE_OPPO;
        } else if (String.valueOf(PushType.VIVO_PUSH.value()).equals(pushType)) {
            pushApp = PushTaskManager.PUSH_CODE_VIVO;
        }

        return pushApp;
    }

    /**
     * Picks the preference key under which a channel's user id is kept. Unknown codes, including
     * "1", use the default channel's key.
     */
    public static String getUserIdKey(String pushApp) {

        String userIdKey = "key_iqiyi_push_uuid";
        if (PushTaskManager.PUSH_CODE_HUAWEI.equals(pushApp)) {
            userIdKey = "huaweiPushUserID";
        } else if (PushTaskManager.PUSH_CODE_XIAOMI.equals(pushApp)) {
            userIdKey = "xiaoMiPushUserID";
        } else if (PushTaskManager.PUSH_CODE_OPPO.equals(pushApp)) {
            userIdKey = "oppoPushUserID";
        } else if (PushTaskManager.PUSH_CODE_VIVO.equals(pushApp)) {
            userIdKey = "vivoPushUserID";
        }
        return userIdKey;
    }

    /**
     * Maps a push code to its switch code: "3" becomes "5", "2" becomes "4", "4" becomes "6" and
     * "5" becomes "8", while anything else gives "1". For example, toSwitchCode("4") is "6", which
     * startPush handles in its OP_PUSH branch.
     */
    public static String toSwitchCode(String pushApp) {
        String switchCode = PushTaskManager.PUSH_CODE_DEFAULT;
        if (PushTaskManager.PUSH_CODE_HUAWEI.equals(pushApp)) {
            switchCode = PushTaskManager.PUSH_CODE_VIVO;
        } else if (PushTaskManager.PUSH_CODE_XIAOMI.equals(pushApp)) {
            switchCode = PushTaskManager.PUSH_CODE_OPPO;
        } else if (PushTaskManager.PUSH_CODE_OPPO.equals(pushApp)) {
            switchCode = PUSH_CODE_OPPO_SWITCH;
        } else if (PushTaskManager.PUSH_CODE_VIVO.equals(pushApp)) {
            switchCode = PUSH_CODE_VIVO_SWITCH;
        }
        return switchCode;
    }

    public void checkMessageSwitch() {
        if (PushSdkConfig.getAppContext() == null) {
            return;
        }
        // Any stored value other than "-1" means messages were turned off, so no negotiation
        // starts. The default "-1" also covers a value that was never written.
        String msgOff = PushPreferences.getString(PushSdkConfig.getAppContext(), "KEY_SETTING_PUSH_MSG_OFF", "-1");
        if ("-1".equals(msgOff)) {
            PushSdkUtils.startNegotiation(getAppContext());
        }
    }

    /**
     * Requires PushSdkConfig to hold a config, because several branches read it. When called from
     * startNegotiation, it runs on the thread that delivers the negotiation result.
     */
    public void startPush(Context context, String pushApp, boolean dualChannel) {

        // The default channel is added when the server asked for dual channel or chose code "1".
        // Its token is then uploaded under the default user id key.
        if (dualChannel || PushTaskManager.PUSH_CODE_DEFAULT.equals(pushApp)) {
            PushSdkConfig.getPushTypes().add(PushType.TIGASE_PUSH);
            KPush kPush  = KPush.INSTANCE;
            String iqiyiToken = kPush.getIqiyiToken(PushSdkConfig.getAppContext());
            kPush.enableNotification(true);
            PushRegistrar.uploadDeviceToken(PushSdkConfig.getAppContext(), "key_iqiyi_push_uuid",
                    Uri.encode(iqiyiToken), false, "1");
        }

        // At most one vendor type is added, chosen by the code. Codes not listed here, such as
        // "1", add none.
        if(PushTaskManager.PUSH_CODE_VIVO.equals(pushApp)) {
            PushType pt = PushType.HW_PUSH;
            pt.setId(PushSdkConfig.getConfig().getAlias());
            PushSdkConfig.getPushTypes().add(pt);
        } else if (PUSH_CODE_OPPO_SWITCH.equals(pushApp)){
            PushType pt = PushType.OP_PUSH;
            pt.setKey(PushSdkConfig.getConfig().getAndroidId());
            pt.setSecret(PushSdkConfig.getConfig().getOaid());
            PushSdkConfig.getPushTypes().add(pt);
        } else if(PUSH_CODE_VIVO_SWITCH.equals(pushApp)) {
            PushSdkConfig.getPushTypes().add(PushType.VIVO_PUSH);
        } else if (PushTaskManager.PUSH_CODE_OPPO.equals(pushApp)) {
            PushType miPushType = PushType.MI_PUSH;
            miPushType.setId(PushSdkConfig.getConfig().getBizTag());
            miPushType.setKey(PushSdkConfig.getConfig().getSdkTag());
            PushPreferences.putString(getAppContext(), "PHONE_PUSH_SWITCH", "4");
            PushSdkConfig.getPushTypes().add(miPushType);
        }

        // When the config enables push, PEC is added, and for any code other than "1"
        // notifications are turned off again. This runs after the call above that enabled them, so
        // with dual channel and code "5" notifications end up off.
        if (PushSdkConfig.getConfig().isPushEnabled()) {
            PushSdkConfig.getPushTypes().add(PushType.PEC);
            if (!PushTaskManager.PUSH_CODE_DEFAULT.equals(pushApp)) {
                KPush kPush  = KPush.INSTANCE;
                kPush.enableNotification(false);
            }
        }
        // The code is recorded before KPush starts so that stopPush can act on it. The list passed
        // to KPush is the shared one, including any entries left from earlier starts.
        currentPushApp = pushApp;
        KPush kPush = KPush.INSTANCE;
        kPush.setPushType(PushSdkConfig.getPushTypes());
        kPush.startWork(getAppContext());

        return;
    }

    public void stopPush() {
        // Without a recorded push app there is nothing to stop.
        if (PushSdkUtils.isEmpty(currentPushApp)) {
            return;
        }

        PushLog.log(PUSH_TAG, "stopPush: push_app = ", currentPushApp);

        KPush kPush  = KPush.INSTANCE;
        kPush.stopWork();
    }

    /**
     * Only app id 1 is remapped, to 1017; every other id, including 0 and negative values, passes
     * through unchanged.
     */
    public static int mapPushAppId(int appId) {
        int mAppId = appId;
        if(appId == 1){
            mAppId = 1017;
        }
        return mAppId;
    }

}
