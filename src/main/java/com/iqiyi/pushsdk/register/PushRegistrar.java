/*
 * Registers the device's push token and the user's push switch with a remote push service over
 * HTTP. uploadPushSwitch and uploadDeviceToken each build a query URL from the shared
 * DeviceConfig, sign its parameters with signParams and queue it on the shared PushHttpClient.
 * Responses are JSON whose code field reads A00000 on success. A failed or rejected token upload
 * is resent once, five minutes later, by retryUploadToken. The static flags forceUpload and
 * tokenUploaded are shared by every call and callback, and the response handlers read them to
 * decide whether to store the upload time.
 */
package com.iqiyi.pushsdk.register;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.iqiyi.pushsdk.PushHttpClient;
import com.iqiyi.pushsdk.PushPreferences;
import com.iqiyi.pushsdk.PushSdkConfig;
import com.iqiyi.pushsdk.PushSdkUtils;
import com.iqiyi.pushsdk.SignUtil;
import com.iqiyi.pushsdk.callback.PushSwitchCallback;
import com.iqiyi.pushsdk.log.PushLog;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PushRegistrar {
    public static final String TAG = "PushMsgRegisterDeviceToken";
    /**
     * Each URL ends with "?", so the builders append the first parameter directly; the _TEST
     * variants replace them while useTestServer is true.
     */
    public static final String UPLOAD_URL = "https://push-api.example/mbdpushservice/api/v2/device/upload.action?";
    public static final String UPLOAD_URL_TEST = "http://10.49.23.50/mbdpushservice/api/v2/device/upload.action?";
    public static final String SWITCH_URL = "https://push-api.example/mbdpushservice/api/v2/device/switch.action?";
    public static final String SWITCH_URL_TEST = "http://10.153.108.64:8090/mbdpushservice/api/v2/device/switch.action?";

    private static final long RETRY_COUNT = 2;

    /**
     * Set from the isDeleteToken argument of the latest uploadDeviceToken call and read in
     * response callbacks, so a callback sees the value current when it runs, not when its request
     * was sent.
     */
    private static boolean forceUpload = false;

    /**
     * Set true by every buildUploadUrl call and cleared by a forced upload just before building.
     * When an A00000 response arrives while it is true, the current time in seconds is saved as
     * lastUploadTokenDate.
     */
    private static boolean tokenUploaded = false;

    private static PushHttpClient httpClient = new PushHttpClient();

    private static boolean useTestServer = false;

    /**
     * Serializes the preference reads and writes and the URL building inside uploadDeviceToken;
     * the network request is queued only after the lock is released.
     */
    private static final Object LOCK = new Object();

    /**
     * Only URLs built after this call change host; requests already queued or waiting for a retry
     * keep the URL they were built with.
     */
    public static void setTestMode(boolean useTestMode) {
        useTestServer = useTestMode;
    }

    /**
     * When no config exists, the builder returns "" and onFailed fires at once without any network
     * call. Otherwise the server's JSON decides between onSuccess and onFailed.
     */
    public static void uploadPushSwitch (final Context context, int switchValue, final PushSwitchCallback callback) {
        String https_url = buildSwitchUrl(context, switchValue);
        if (TextUtils.isEmpty(https_url)) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        httpClient.enqueue(context, https_url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushLog.error(TAG, "onErrorResponse when uploadPushSwitch");
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int status = response.code();
                // The body can be read only once, so it is kept in a string for both logging and
                // parsing.
                String responseStr = response.body().string();

                PushLog.debug(TAG, "onResponse code = "+status);
                PushLog.debug(TAG, "onResponse body = "+responseStr);
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String responseCode = jsonObject.optString("code");
                    // Only the JSON code A00000 counts as success; the HTTP status is only logged,
                    // so a non-200 reply with that code still succeeds.
                    if (responseCode.equals("A00000")) {
                        // The switch value is persisted only after the server accepts it, so a
                        // rejected change leaves the stored preference as it was.
                        PushPreferences.putInt(context, "KEY_SWITCH_PUSH_SWITCH", switchValue);
                        PushLog.debug(TAG, "upload PushSwitch success!  pushswitch = " + switchValue);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // Returning here keeps the success path from falling through to the
                        // onFailed call below.
                        return;
                    } else {
                        PushLog.error(TAG, "upload push switch fail! ", status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for any code other than A00000 and for unparseable bodies, because the
                // catch above only prints the stack trace.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Returns "" when no config exists, and uploadPushSwitch treats that as failure. Example:
     * appId 7, qyid "abc", region_sw 0 and switchValue 1 give the signing input
     * "app_id=7|msg_sw=1|qyid=abc|region_sw=0|" followed by the sign key.
     */
    public static String buildSwitchUrl(Context context, int switchValue) {
        DeviceConfig config;
        config = PushSdkConfig.getConfig();
        if (config == null) {
            return "";
        }
        int appId = config.getAppId();
        String qyid = config.getQyid();
        int region_sw = config.getRegionSwitch();
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id",String.valueOf(appId));
        params.put("qyid",qyid);
        params.put("region_sw",String.valueOf(region_sw));
        params.put("msg_sw",String.valueOf(switchValue));
        // The signature is computed from the map before the URL text is assembled, then appended
        // as the last parameter.
        String sign = signParams(params, config.getSignKey());
        StringBuilder url = new StringBuilder(useTestServer? SWITCH_URL_TEST: SWITCH_URL);
        url.append("");
        url.append("app_id");
        url.append("=");
        url.append(appId);
        url.append("&");
        url.append("qyid");
        url.append("=");
        url.append(qyid);
        url.append("&");
        url.append("region_sw");
        url.append("=");
        url.append(region_sw);
        url.append("&");
        url.append("msg_sw");
        url.append("=");
        url.append(switchValue);
        url.append("&");
        url.append("sign");
        url.append("=");
        url.append(sign);
        PushLog.debug(TAG, "push switch https url: ", url);
        return url.toString();
    }

    /**
     * Returns "" when no config exists. Otherwise it has two side effects that callers rely on: it
     * sets tokenUploaded to true, and it may store a new quid in the config. uploadDeviceToken
     * therefore calls it only while holding LOCK.
     */
    private static String buildUploadUrl(Context context, String token, String push_app) {
        DeviceConfig config = null;
        config = PushSdkConfig.getConfig();
        if (config == null) {
            return "";
        }
        StringBuffer url = new StringBuffer(useTestServer ? UPLOAD_URL_TEST : UPLOAD_URL);
        url.append("");
        tokenUploaded = true;
        // The system notification permission is read when the URL is built and sent as sys_msg_sw,
        // 1 or 0.
        boolean isSysSwOn = NotificationManagerCompat.from(context).areNotificationsEnabled() ? true : false;
        String fuid = "";
        String ua = Build.MODEL;
        Map<String, String> params = new HashMap<String, String>();
        // Only push_app "1" derives fuid from the encoded token. Any other push_app falls back to
        // the stored quid, or "" when none exists. For example, an upload with "1" stores the
        // value, and a later upload with "2" resends it.
        if ("1".equals(push_app)) {
            String s = PushSdkUtils.orDefault(token, "");
            fuid = PushSdkUtils.encode(s);
        }
        //保存和本地获取
        if (!TextUtils.isEmpty(fuid)) {
            PushSdkConfig.getConfig().setQuid(fuid);
        } else {
            fuid = PushSdkConfig.getConfig().getQuid();
            if (TextUtils.isEmpty(fuid)) {
                fuid = "";
            }
        }
        // This map feeds only signParams; the URL text below is assembled separately from the same
        // sources.
        params.put("key", PushSdkUtils.orDefault(config.getAppKey(), ""));
        params.put("app_id", String.valueOf(config.getAppId()));
        params.put("qyid", config.getQyid());
        params.put("platform", String.valueOf(config.getPlatform()));
        params.put("clientId", PushSdkUtils.intToString(config.getClientId(), ""));
        params.put("token", PushSdkUtils.encode(PushSdkUtils.orDefault(token, "")));
        params.put("uid", PushSdkUtils.orDefault(config.getUid(), ""));
        params.put("version", config.getVersion());
        String os_v = Build.VERSION.RELEASE;
        params.put("os_v", PushSdkUtils.encode(os_v));
        params.put("os_lan", PushSdkUtils.orDefault(config.getOsLanguage(), ""));
        params.put("region_sw", String.valueOf(config.getRegionSwitch()));
        String msg_sw = String.valueOf(config.getMsgSwitch());
        params.put("msg_sw", msg_sw);
        params.put("pp_msg_sw", PushSdkUtils.intToString(config.getPpMsgSwitch(), ""));
        params.put("sys_msg_sw", String.valueOf(isSysSwOn?1:0));
        params.put("quid", fuid);
        // A fixed value, sent the same way in both the map and the URL.
        String sdkCapacity = "1";
        params.put("sdkCapacity", sdkCapacity);
        // PushSdkConfig.getSwitchValue() is read here and again for the URL text, so a change
        // between the two reads would make them differ.
        params.put("dual_channel_sw", String.valueOf(PushSdkConfig.getSwitchValue()));
        params.put("push_app", PushSdkUtils.orDefault(push_app, ""));

        params.put("ua", PushSdkUtils.encode(PushSdkUtils.orDefault(ua, "")));

        String sign = signParams(params, config.getSignKey());
        url.append("key").append("=").append(PushSdkUtils.orDefault(config.getAppKey(), ""));
        url.append("&").append("app_id").append("=").append(config.getAppId());
        url.append("&").append("qyid").append("=").append(config.getQyid());
        url.append("&").append("platform").append("=").append(config.getPlatform());
        url.append("&").append("clientId").append("=").append(PushSdkUtils.intToString(config.getClientId(), ""));
        url.append("&").append("token").append("=").append(PushSdkUtils.orDefault(token, ""));
        url.append("&").append("uid").append("=").append(PushSdkUtils.orDefault(config.getUid(), ""));
        url.append("&").append("version").append("=").append(config.getVersion());
        url.append("&").append("os_v").append("=").append(os_v);
        url.append("&").append("os_lan").append("=").append(PushSdkUtils.orDefault(config.getOsLanguage(), ""));
        url.append("&").append("region_sw").append("=").append(config.getRegionSwitch());
        url.append("&").append("msg_sw").append("=").append(config.getMsgSwitch());
        url.append("&").append("pp_msg_sw").append("=").append(PushSdkUtils.intToString(config.getPpMsgSwitch(), ""));
        url.append("&").append("sys_msg_sw").append("=").append(isSysSwOn?1:0);
        url.append("&").append("quid").append("=").append(fuid);
        url.append("&").append("sdkCapacity").append("=").append(sdkCapacity);
        url.append("&").append("dual_channel_sw").append("=").append(PushSdkConfig.getSwitchValue());
        url.append("&").append("push_app").append("=").append(PushSdkUtils.orDefault(push_app, ""));
        url.append("&").append("ua").append("=").append(PushSdkUtils.orDefault(ua, ""));
        // The sign goes last, after every parameter it covers.
        url.append("&").append("sign").append("=").append(sign);
        String https_url = url.toString();
        PushLog.debug(TAG, "https url: ", https_url);
        return https_url;
    }

    /**
     * getBytes() uses the platform default charset, so non-ASCII input hashes according to that
     * charset.
     */
    public static String md5(String value) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(value.getBytes());
        byte[] bytes = md5.digest();
        return bytesToHex(bytes);
    }

    /**
     * Appends each byte as its signed decimal value with no separator; for example, the bytes {-1,
     * 16} give "-116".
     */
    private static String bytesToHex(byte[] bytes){
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++){
            buffer.append(bytes[i]);
        }
        return buffer.toString();
    }

    /**
     * Returns silently when the token or key is null or empty. A normal call stores the new token
     * and the notification flag first; a delete-token call instead resets lastUploadTokenDate to 0
     * and clears tokenUploaded. Either path then builds and queues the upload.
     */
    public static void uploadDeviceToken(final Context context, String key, String token, boolean isDeleteToken, String push_app) {
        // token is null or key is null
        if (token == null || token.isEmpty() || key == null|| key.isEmpty()) {
            return;
        }

        // This is assigned outside the lock, so concurrent calls race on it, and in-flight
        // callbacks see whichever value was written last.
        forceUpload = isDeleteToken;
        final String uploadUrl;
        synchronized (LOCK) {
            String oldDeviceToken;
            int oldSysSwOn;
            int newSysSwOn;
            String UUID;
            if(!isDeleteToken){
                if(key.equals("key_iqiyi_push_uuid")){
                    // 获取UUID
                    UUID = PushPreferences.getString(context, key, "");
                }else {
                    oldDeviceToken = PushPreferences.getString(context, key, "");
                }
                long lastUploadTokenDate = 0;
                lastUploadTokenDate = PushPreferences.getLong(context, "lastUploadTokenDate", 0);
                long currentDay = System.currentTimeMillis()/1000;
                oldSysSwOn = PushPreferences.getInt(context, "key_sys_switch", 0);
                newSysSwOn = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
                // The token is saved under the caller's key before the upload, whatever the
                // outcome of the request.
                PushPreferences.putString(context, key, token);
                PushPreferences.putInt(context, "key_sys_switch", newSysSwOn);
            } else {
                //强制上传
                PushPreferences.putLong(context, "lastUploadTokenDate", 0);
                // This is cleared before buildUploadUrl runs, and that method sets the flag back
                // to true.
                tokenUploaded = false;
            }
            // token is empty
            if(token.isEmpty()){
                return;
            }
            // This is built inside the lock because buildUploadUrl writes tokenUploaded and the
            // config's quid.
            uploadUrl = buildUploadUrl(context, token, push_app);
            if (uploadUrl == null || TextUtils.isEmpty(uploadUrl)) {
                return;
            }
        }

        // The request is queued after leaving the lock, so other callers wait only for preference
        // access and URL building, not for the network.
        httpClient.enqueue(context, uploadUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure schedules exactly one resend of the same URL, with the same
                // sign, five minutes later.
                retryUploadToken(context, uploadUrl);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int status = response.code();
                String responseStr = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String responseCode = jsonObject.optString("code");
                    // As in uploadPushSwitch, only the JSON code decides the outcome; the HTTP
                    // status is ignored. A body that fails to parse is swallowed below without any
                    // retry.
                    if (responseCode.equals("A00000")) {
                        if (tokenUploaded) {
                            // Stored in seconds, not milliseconds, matching the 0 written by a
                            // forced upload.
                            PushPreferences.putLong(context, "lastUploadTokenDate", System.currentTimeMillis()/1000);
                        } else {
                            if (!forceUpload) {
                                tokenUploaded = true;
                            }
                        }
                    } else {
                        // 失败就延后重试
                        String returnStr = "register device token return " + status;
                        // A rejected upload retries once with the identical URL.
                        retryUploadToken(context, uploadUrl);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Copying into a TreeMap orders keys by natural String order, so map insertion order never
     * affects the result. For example, {"b":"2","a":"1"} with key K hashes "a=1|b=2|K". Null
     * values become empty text through PushSdkUtils.orDefault.
     */
    public static String signParams(Map<String,String> params,String signKey){
        SortedMap<String, String> sortedParams = new TreeMap<String, String>(params);
        // Any existing sign entry is dropped, so the signature never covers itself.
        sortedParams.remove("sign");
        StringBuilder valueStr=new StringBuilder();
        for(String key:sortedParams.keySet()){
            String KeyValue=sortedParams.get(key);
            valueStr.append(key);
            valueStr.append("=");
            valueStr.append(PushSdkUtils.orDefault(KeyValue, ""));
            valueStr.append("|");
        }
        // the sign key is appended last and must not reach the log
        PushLog.debug(TAG, "input "+valueStr);
        valueStr.append(signKey);
        String input=valueStr.toString();
        String sign = SignUtil.sign(input);
        PushLog.debug(TAG, "sign is "+sign);
        return sign;
    }

    /**
     * Posts to the main looper, which works even when called from an HTTP callback thread that has
     * no Looper. After 300000 ms the same URL is queued again. A second failure is only logged and
     * never retried.
     */
    private static void retryUploadToken(final Context context, final String uploadUrl) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                httpClient.enqueue(context, uploadUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        PushLog.error(TAG, "onErrorResponse when register device token again");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        PushLog.debug(TAG, "uploadDeviceToken onResponse");
                        int status = response.code();
                        String responseStr = response.body().string();
                        PushLog.debug(TAG, "onResponse code = "+status);
                        PushLog.debug(TAG, "onResponse body = "+responseStr);
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // A body without a code field is ignored silently and leaves both the
                            // flags and the preferences unchanged.
                            if (jsonObject.has("code")) {
                                String responseCode = jsonObject.optString("code");
                                if (responseCode.equals("A00000")) {
                                    PushLog.debug(TAG, "register device token again success!");
                                    // Success handling mirrors the first attempt's callback,
                                    // including the seconds-based timestamp and the forceUpload
                                    // check.
                                    if (tokenUploaded) {
                                        PushPreferences.putLong(context, "lastUploadTokenDate", System.currentTimeMillis()/1000);
                                    } else {
                                        if (!forceUpload) {
                                            tokenUploaded = true;
                                        }
                                    }
                                } else {
                                    PushLog.error(TAG, "register device token again return ", responseCode);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 1000 * 60 * 5);   //5分钟后
    }
}
