/*
 * Detects which vendor push channel the device supports and turns that into codes for the server.
 * It also runs the channel negotiation, parses the JSON reply, and holds small string helpers used
 * when building requests. startNegotiation reads the stored PushSdkConfig and starts a
 * NegotiateTask on a new thread. The task's callback records the dual-channel flag and calls
 * PushTaskManager.startPush.
 */
package com.iqiyi.pushsdk;

import android.content.Context;
import android.os.Build;

import com.iqiyi.pushsdk.callback.ResponseCallback;
import com.iqiyi.pushsdk.rom.RomUtils;
import com.vivo.push.PushClient;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PushSdkUtils {
    private static final String TAG="PushSdkUtils";
    private static final String ONLINE_PUSH_APP_URL="https://push-gateway.example/channel-neg-mobile/api/v1/channel/pushApp";
    private static final String TEST_PUSH_APP_URL="http://203.0.113.50/channel-neg-mobile/api/v1/channel/pushApp";

    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";
    private static final String BAIDU_PUSH_MESSAGE_ACTION = "com.baidu.android.pushservice.action.MESSAGE";

    public static final String PUSH_APP_NONE = "0";
    public static final String PUSH_APP_DEFAULT = "1";
    public static final String PUSH_APP_XIAOMI = "4";
    public static final String PUSH_APP_HUAWEI = "5";
    public static final String PUSH_APP_OPPO = "6";
    public static final String PUSH_APP_VIVO = "8";

    public static final int PUSH_TYPE_FLAG_1 = 0x1;
    public static final int PUSH_TYPE_FLAG_2 = 0x2;
    public static final int PUSH_TYPE_FLAG_4 = 0x4;
    public static final int PUSH_TYPE_FLAG_8 = 0x8;
    public static final int PUSH_TYPE_FLAG_16 = 0x10;

    private static String cachedPlatform;
    private static String cachedAppId;
    private static String cachedExtra = "";

    /**
     * Checks vendors in a fixed order and returns the first match: a Huawei or Honor ROM gives
     * "5", then OPPO support "6", MIUI "4", vivo "8", and anything else "1". A device that matches
     * several gets the earliest.
     */
    public static String getPushType(Context context) {
        if (isRomPushSupported()) {
            return PUSH_APP_HUAWEI;
        } else if (isOppoPushSupported(context)) {
            return PUSH_APP_OPPO;
        } else if (RomUtils.isMiui()) {
            return PUSH_APP_XIAOMI;
        } else if (isVivoPushSupported(context)) {
            return PUSH_APP_VIVO;
        } else {
            return PUSH_APP_DEFAULT;
        }
    }

    /**
     * Builds the pushType value sent in negotiation, checking MIUI before OPPO, unlike
     * getPushType. Huawei or Honor gives 8, MIUI 4, OPPO 16, vivo 64, and anything else 2. For
     * example, an OPPO device without MIUI sends "16".
     */
    public static String getPushFlag(Context context) {
        int flag = PUSH_TYPE_FLAG_2;
        if (isRomPushSupported()) {
            flag = PUSH_TYPE_FLAG_8;
        } else if (RomUtils.isMiui()) {
            flag = PUSH_TYPE_FLAG_4;
        } else if (isOppoPushSupported(context)) {
            flag = PUSH_TYPE_FLAG_16;
        } else if (isVivoPushSupported(context)){
            flag = 64;
        }
        return String.valueOf(flag);
    }

    public static String getPushTypeCompat(Context context) {
        return getPushType(context);
    }

    public static void negotiatePushApp(Context context, String appId, String signKey, String qyid,
                                        String originPushApp, String appVersion,  ResponseCallback callback) {
        // A plain thread runs NegotiateTask.run, which only builds the URL and queues the call.
        // The answer arrives later on OkHttp's thread.
        new Thread(new NegotiateTask(context, appId, qyid, appVersion, signKey, originPushApp, callback)).start();
    }

    public static void startNegotiation(Context context) {

        // Without a stored config there is nothing to negotiate, and no callback runs.
        if (PushSdkConfig.getConfig() == null) {
            return;
        }

        int appId = PushSdkConfig.getConfig().getAppId();
        String signKey = PushSdkConfig.getConfig().getSignKey();
        String qyid = PushSdkConfig.getConfig().getQyid();
        String appVersion = PushSdkConfig.getConfig().getVersion();
        negotiatePushApp(context, String.valueOf(appId), signKey, qyid,
                PushSdkUtils.getPushTypeCompat(PushSdkConfig.getAppContext()), appVersion, new ResponseCallback() {
            @Override
            public void callback(Context context, String pushApp, boolean dualChannel) {
                // Records dual channel as 1 and single channel as 0 in PushSdkConfig before push
                // starts.
                PushSdkConfig.setSwitchValue(dualChannel? 1:0);
                PushTaskManager.getInstance().startPush(context, pushApp, dualChannel);
            }

            @Override
            public void callbackError(Context context, String msg) {
            }
        });
    }

    /**
     * Expects the reply to have a data field whose text is itself a JSON object holding
     * dual_channel. A missing data field, bad JSON, or a missing or non-boolean flag all give
     * false.
     */
    public static boolean parseDualChannel(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = jsonObject.optString("data");
            JSONObject objData = new JSONObject(data);
            return objData.getBoolean("dual_channel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads data.push_app the same way parseDualChannel reads its flag. On any parse failure it
     * returns extra as an int, or 1 when extra is null. For example, {"data":{"push_app":5}} gives
     * 5, while "not json" with extra "6" gives 6.
     */
    public static int parsePushApp(String response, String extra) {
        int pushApp = -1;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = jsonObject.optString("data");
            JSONObject objData = new JSONObject(data);
            pushApp = objData.getInt("push_app");
        } catch (Exception e) {
            e.printStackTrace();
            pushApp = Integer.parseInt(extra != null ? extra : PUSH_APP_DEFAULT);
        }
        return pushApp;
    }

    public static boolean isRomPushSupported() {
        // Devices at API level 16 or lower never count as Huawei or Honor push capable. Above
        // that, an EMUI version of 5.0 or more counts, and so does any Honor device.
        if (Build.VERSION.SDK_INT <= 16) {
            return false;
        }
        return RomUtils.getEmuiVersion() >= 5.0f || RomUtils.isHonor();
    }


    /**
     * True for an EMUI or MagicUI version property, such as "EmotionUI_9.1.0".
     */
    public static boolean isHonorRomVersion(String emuiProp) {
        return emuiProp != null && (emuiProp.startsWith("EmotionUI") || emuiProp.startsWith("MagicUI"));
    }

    public static boolean isOppoPushSupported(Context context) {
        return com.heytap.mcssdk.PushManager.isSupportPush(context);
    }

    public static boolean isDualChannelEnabled(Context context) {
        return PushSdkConfig.isPushEnabled();
    }

    public static boolean isVivoPushSupported(Context context) {
        return PushClient.getInstance(context).isSupport();
    }

    // Text helpers of the push SDK.
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * False for null text and for text that is only whitespace.
     */
    public static boolean isValidText(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static String orDefault(String text, String defaultValue) {
        return text == null ? defaultValue : text;
    }

    /**
     * Negative values mean "not set" and give defaultValue.
     */
    public static String intToString(int value, String defaultValue) {
        return value < 0 ? defaultValue : String.valueOf(value);
    }

    /**
     * URL-encodes as UTF-8; null gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // This branch returns the text unencoded, but UTF-8 is a required charset in Java, so
            // the branch is not expected to run.
            return text;
        }
    }

    /**
     * The device model as a query value: spaces become "+" and other unsafe characters are escaped.
     */
    public static String encodeModel(String model) {
        return encode(model);
    }
}
