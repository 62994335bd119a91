/*
 * Turns a message object into a delivery URL. doConstructUrl reads the class's MessageAnnotation
 * for the base URL, message name and encode flag, and copies the object's fields into a map. It
 * then adds the public parameters that addPublicParams picks by name, and appendParams joins the
 * map onto the URL. constructUrl is the entry point and moves this reflective work off the main
 * thread onto the MessageDelivery executor. Many add*Params methods write overlapping identity,
 * version, channel, OS, model and network values under differing key names, taking user data from
 * the passport module through ModuleManager and from the passport cache held by MessageDelivery.
 */
package org.velreren.android.corejar.deliver;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.device.LocaleUtils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.anno.HideAnnotation;
import org.velreren.android.corejar.deliver.anno.MessageAnnotation;
import org.velreren.android.corejar.deliver.device.DeviceInfo;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppSettings;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.android.pingback.deviceinfo.DeviceInfoUtils;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
* @Description 投递体的属性和投递URL拼接合并类
*/
public class DeliverHelper {
    private static final String TAG = "MessageDelivery";
    public static final String KEY_QYIDV2 = "qyidv2";
    /**
     * While DeliverContextHolder still has its default context, this is what getHuiduVersion
     * returns. A non-empty value replaces the client version under "v" in the dragon, qos and push
     * app store sets, and is sent as "grayv" for pingback_qos and by addCommonParams.
     */
    public static String huiduVersion = AppSettings.platformName;

    /**
     * onConstructWithParamAppender fires only for "pingback_qos" messages and onConstruct for all
     * others. Either runs on whichever thread built the URL, which is the MessageDelivery executor
     * when constructUrl was called on the main thread.
     */
    public interface ConstructUrlCallback {
        void onConstruct(String url);

        void onConstructWithParamAppender(String url);
    }

    /**
     * The module result is cast and unboxed, so the passport module must return a non-null Boolean
     * for this request.
     */
    public static boolean checkPassportFlag() {
        return ((Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107))).booleanValue();
    }

    /**
     * Affects only the default context in DeliverContextHolder. Once a custom IDeliverContext is
     * set, that context's getHuiduVersion decides the gray version.
     */
    public static void setHuiduVersion(String version) {
        huiduVersion = version;
    }

    /**
     * Chooses the public parameter set by the annotation's message name. Any unmatched name falls
     * to addQosParams, including the empty name used when the class has no MessageAnnotation, and
     * pingback_qos gets nothing here. These params are put after the object's fields, so a public
     * key overwrites a field of the same name. For example, "share_qos" gets the same set as
     * "dragon_qos", and "mdb_qos" the same as an unknown name.
     */
    private static void addPublicParams(String name, Context context, HashMap<String, String> hashMap) {
        if (name.equals("dragon_qos")) {
            addDragonParams(context, hashMap);
        } else if (name.equals("dragon_crash_qos")) {
            addDragonCrashParams(context, hashMap);
        } else if (name.equals("download_qos")) {
            addDownloadQosParams(context, hashMap);
        } else if (name.equals("traffic")) {
            addTrafficParams(context, hashMap);
        } else if (name.equals("file_download")) {
            addFileDownloadParams(context, hashMap);
        } else if (name.equals("pingback_qos")) {
            // pingback_qos gets no public params here
        } else {
            if (name.equals("mdb_qos")) {
                addQosParams(context, hashMap);
            } else if (name.equals("share_qos")) {
                addDragonParams(context, hashMap);
            } else if (name.equals("yb_qos")) {
                addYbQosParams(context, hashMap);
            } else if (name.equals("ybpush_qos") || name.equals("ybcontroller_qos")) {
                // Both names share one builder. The boolean sends action "3" for ybpush_qos and
                // "4" for ybcontroller_qos.
                addYbPushParams(context, hashMap, name.equals("ybpush_qos"));
            } else if ("push_app_store_activity".equals(name)) {
                addPushAppStoreParams(context, hashMap);
            } else if ("plugin_reader".equals(name)) {
                addPluginReaderParams(context, hashMap);
            } else {
                addQosParams(context, hashMap);
            }
        }
    }

    /**
     * Not reached from addPublicParams, so callers must fill their own map with it. stime and rn
     * each hold the current epoch milliseconds, read separately. grayv is added only when the gray
     * version is non-empty. A null map or context leaves the map untouched.
     */
    @Deprecated
    public static void addCommonParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            hashMap.put("p1", PlatformUtil.getPlatformCode(QyContext.getAppContext()));
            hashMap.put("u", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("hu", getUserType());
            hashMap.put("v", QyContext.getClientVersion(context));
            if (!TextUtils.isEmpty(DeliverContextHolder.getDeliverContext().getHuiduVersion())) {
                hashMap.put("grayv", DeliverContextHolder.getDeliverContext().getHuiduVersion());
            }
            hashMap.put("mkey", QyContext.getAppChannelKey());
            hashMap.put("stime", String.valueOf(System.currentTimeMillis()));
            hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
            hashMap.put("mod", getMode(context));
            hashMap.put("rn", String.valueOf(new Date().getTime()));
            hashMap.put("de", DeviceInfoUtils.getBootId());
            hashMap.put("net_work", NetworkUtils.getNetworkType(context));
        }
    }

    /**
     * A null map or context is a no-op. Only the model goes through StringUtils.encode; the other
     * values are stored as returned, and appendParams adds no encoding of its own.
     */
    public static void addDownloadQosParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            hashMap.put("p1", PlatformUtil.getPlatformCode(QyContext.getAppContext()));
            hashMap.put("u", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("v", QyContext.getClientVersion(context));
            hashMap.put("os", DeviceUtil.getOSVersion());
            hashMap.put("ua", StringUtils.encode(DeviceUtil.getMobileModel()));
            hashMap.put("mkey", QyContext.getAppChannelKey());
            hashMap.put("net", NetworkUtils.getNetworkType(context));
            hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
        }
    }

    /**
     * Like addDragonParams but without the v, brand and mod keys. The platform info array is read
     * at indexes 0 to 2, so getPlatformInfo must return at least three entries.
     */
    public static void addDragonCrashParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            DebugLog.v("MessageDelivery", "addDragonPublicParams");
            String[] platformInfo = PlatformUtil.getPlatformInfo(context);
            hashMap.put("pf", platformInfo[0]);
            hashMap.put("p", platformInfo[1]);
            hashMap.put("p1", platformInfo[2]);
            hashMap.put("u", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("mkey", QyContext.getAppChannelKey());
            // When the device flag is on, os becomes the OS version and device id joined by an
            // underscore, in the form "<os>_<id>". Otherwise it is the OS version alone.
            if (DeviceInfo.isFlagEnabled()) {
                hashMap.put("os", DeviceUtil.getOSVersion() + "_" + DeviceInfo.getDeviceId());
            } else {
                hashMap.put("os", DeviceUtil.getOSVersion());
            }
            hashMap.put("ua", StringUtils.encode(DeviceUtil.getMobileModel()));
            hashMap.put("net", NetworkUtils.getNetworkType(context));
            hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
        }
    }

    /**
     * Used for both dragon_qos and share_qos. v is the gray version when it is non-empty and the
     * client version otherwise. brand and ua are passed through StringUtils.encode. A null map or
     * context is a no-op.
     */
    public static void addDragonParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            DebugLog.v("MessageDelivery", "addDragonPublicParams");
            String[] platformInfo = PlatformUtil.getPlatformInfo(context);
            hashMap.put("pf", platformInfo[0]);
            hashMap.put("p", platformInfo[1]);
            hashMap.put("p1", platformInfo[2]);
            hashMap.put("u", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("mkey", QyContext.getAppChannelKey());
            if (TextUtils.isEmpty(DeliverContextHolder.getDeliverContext().getHuiduVersion())) {
                hashMap.put("v", QyContext.getClientVersion(context));
                DebugLog.v("MessageDelivery", "灰度版本号为 = null");
            } else {
                hashMap.put("v", DeliverContextHolder.getDeliverContext().getHuiduVersion());
                DebugLog.log("MessageDelivery", "灰度版本号为 = ", DeliverContextHolder.getDeliverContext().getHuiduVersion());
            }
            if (DeviceInfo.isFlagEnabled()) {
                hashMap.put("os", DeviceUtil.getOSVersion() + "_" + DeviceInfo.getDeviceId());
            } else {
                hashMap.put("os", DeviceUtil.getOSVersion());
            }
            hashMap.put("ua", StringUtils.encode(DeviceUtil.getMobileModel()));
            hashMap.put("net", NetworkUtils.getNetworkType(context));
            hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
            hashMap.put("brand", StringUtils.encode(Build.BRAND));
            hashMap.put("mod", getMode(context));
        }
    }

    /**
     * Copies each field declared by obj's own class into the map, keyed by field name, skipping
     * fields marked HideAnnotation. Superclass fields are not included; static fields are.
     * Non-String values, including null, become the empty string before encoding. setAccessible
     * lets private fields be read; without it, get throws IllegalAccessException, which propagates
     * to constructUrl.
     */
    private static void putFieldValues(Object obj, boolean encode, HashMap<String, String> hashMap) throws IllegalAccessException {
        StringBuilder sb;
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        // The debug string is built only in debug mode. It lists only String-valued fields, and
        // shows their values before encoding.
        if (DebugLog.isDebug()) {
            sb = new StringBuilder("[");
        } else {
            sb = null;
        }
        for (int i = 0; i < declaredFields.length; i++) {
            declaredFields[i].setAccessible(true);
            if (!declaredFields[i].isAnnotationPresent(HideAnnotation.class)) {
                Object value = declaredFields[i].get(obj);
                String str = value instanceof String ? (String) value : null;
                if (str == null) {
                    str = "";
                } else if (sb != null) {
                    sb.append(" , " + declaredFields[i].getName() + " = " + str);
                }
                // With encode on, the field named "d" goes through StringUtils.encodeValue and
                // every other field through StringUtils.encode. Empty strings are encoded too.
                if (encode) {
                    if ("d".equals(declaredFields[i].getName())) {
                        str = StringUtils.encodeValue(str);
                    } else {
                        str = StringUtils.encode(str);
                    }
                }
                hashMap.put(declaredFields[i].getName(), str);
            }
        }
        if (sb != null) {
            DebugLog.v("MessageDelivery", sb.append("]").toString());
        }
    }

    /**
     * Sends p as the fixed "22", the user id as ppid and the OS version under ov. v prefers the
     * gray version over the client version, as in addDragonParams.
     */
    public static void addPushAppStoreParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            DebugLog.v("MessageDelivery", "addPushAppstoreParams");
            hashMap.put("qyid", QyContext.getQiyiId(context));
            hashMap.put("p", "22");
            hashMap.put("k", QyContext.getAppChannelKey());
            if (TextUtils.isEmpty(DeliverContextHolder.getDeliverContext().getHuiduVersion())) {
                hashMap.put("v", QyContext.getClientVersion(context));
                DebugLog.v("MessageDelivery", "灰度版本号为 = null");
            } else {
                hashMap.put("v", DeliverContextHolder.getDeliverContext().getHuiduVersion());
                DebugLog.log("MessageDelivery", "灰度版本号为 = ", DeliverContextHolder.getDeliverContext().getHuiduVersion());
            }
            if (DeviceInfo.isFlagEnabled()) {
                hashMap.put("ov", DeviceUtil.getOSVersion() + "_" + DeviceInfo.getDeviceId());
            } else {
                hashMap.put("ov", DeviceUtil.getOSVersion());
            }
            hashMap.put("ua", StringUtils.encode(DeviceUtil.getMobileModel()));
            hashMap.put("net", NetworkUtils.getNetworkType(context));
            hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
            hashMap.put("ppid", getUserId());
        }
    }

    /**
     * The fallback set for any name without its own branch, and the set for mdb_qos. It carries
     * the same kind of values as addDragonParams under the keys p, qyid, ppid, k and ov, without
     * brand or mod.
     */
    public static void addQosParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            DebugLog.v("MessageDelivery", "addQosPublicParams");
            hashMap.put("p", PlatformUtil.getQosPlatform(context));
            hashMap.put("qyid", QyContext.getQiyiId(context));
            hashMap.put("ppid", getUserId());
            hashMap.put("k", QyContext.getAppChannelKey());
            if (TextUtils.isEmpty(DeliverContextHolder.getDeliverContext().getHuiduVersion())) {
                hashMap.put("v", QyContext.getClientVersion(context));
            } else {
                hashMap.put("v", DeliverContextHolder.getDeliverContext().getHuiduVersion());
                DebugLog.log("MessageDelivery", "灰度版本号为 = ", DeliverContextHolder.getDeliverContext().getHuiduVersion());
            }
            if (DeviceInfo.isFlagEnabled()) {
                hashMap.put("ov", DeviceUtil.getOSVersion() + "_" + DeviceInfo.getDeviceId());
            } else {
                hashMap.put("ov", DeviceUtil.getOSVersion());
            }
            hashMap.put("ua", StringUtils.encode(DeviceUtil.getMobileModel()));
            hashMap.put("net", NetworkUtils.getNetworkType(context));
            hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
        }
    }

    /**
     * Expects a non-null map. doConstructUrl always passes a newly created one.
     */
    public static void addPluginReaderParams(Context context, HashMap<String, String> hashMap) {
        hashMap.put("u", QyContext.getQiyiId(context));
        hashMap.put("p1", PlatformUtil.getPlatformCode(QyContext.getAppContext()));
        hashMap.put("pu", getUserId());
        hashMap.put("v", QyContext.getClientVersion(context));
        hashMap.put("mkey", QyContext.getAppChannelKey());
    }

    /**
     * tickcnt is the epoch milliseconds at the moment the URL is built. Network type goes under
     * net_type here rather than net.
     */
    public static void addTrafficParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            hashMap.put("p1", PlatformUtil.getPlatformCode(QyContext.getAppContext()));
            hashMap.put("u", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("v", QyContext.getClientVersion(context));
            hashMap.put("net_type", NetworkUtils.getNetworkType(context));
            hashMap.put("tickcnt", String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * p1 is a fixed string here instead of PlatformUtil's code, and the model goes under ua_model.
     */
    public static void addFileDownloadParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            hashMap.put("p1", "2_22_222");
            hashMap.put("v", QyContext.getClientVersion(context));
            hashMap.put("u", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("os", DeviceUtil.getOSVersion());
            hashMap.put("ua_model", StringUtils.encode(DeviceUtil.getMobileModel()));
            hashMap.put("net_work", NetworkUtils.getNetworkType(context));
        }
    }

    /**
     * Expects a non-null map. imei is always sent as an empty value, and ua_model uses the device
     * name rather than the mobile model.
     */
    public static void addYbPushParams(Context context, HashMap<String, String> hashMap, boolean isPush) {
        hashMap.put("p1", PlatformUtil.getPlatformCode(QyContext.getAppContext()));
        hashMap.put("t", "2ndscreen_050909");
        hashMap.put("action", isPush ? "3" : "4");
        hashMap.put("u", QyContext.getQiyiId(context));
        hashMap.put("pu", getUserId());
        hashMap.put("v", QyContext.getClientVersion(context));
        hashMap.put("imei", "");
        hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
        hashMap.put("ua_model", StringUtils.encode(DeviceUtil.getDeviceName()));
    }

    /**
     * Sends fixed t and p2 values, empty ybid and v, and QyContext.getQiyiId under deviceid. The
     * platform array is indexed like addDragonParams.
     */
    public static void addYbQosParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            hashMap.put("t", "11");
            String[] platformInfo = PlatformUtil.getPlatformInfo(context);
            hashMap.put("pf", platformInfo[0]);
            hashMap.put("p", platformInfo[1]);
            hashMap.put("p1", platformInfo[2]);
            hashMap.put("p2", "3900");
            hashMap.put("ybid", "");
            hashMap.put("deviceid", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("v", "");
            hashMap.put("ua_model", StringUtils.encode(DeviceUtil.getDeviceName()));
            hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
        }
    }

    /**
     * Without a MessageAnnotation, requestUrl and name stay empty and encode stays true. Fields
     * are then encoded, addQosParams runs, and the URL is only the query string starting with '?'.
     * With a null callback the map is built but nothing is delivered. pingback_qos gets grayv here
     * when the gray version is non-empty and goes to onConstructWithParamAppender; every other
     * name goes to onConstruct.
     */
    private static void doConstructUrl(Context context, Object obj, ConstructUrlCallback constructUrlCallback) throws IllegalAccessException {
        boolean encode = true;
        String requestUrl = "";
        String name = "";
        if (obj.getClass().isAnnotationPresent(MessageAnnotation.class)) {
            MessageAnnotation messageAnnotation = obj.getClass().getAnnotation(MessageAnnotation.class);
            if (messageAnnotation != null) {
                encode = messageAnnotation.isEncode();
                requestUrl = messageAnnotation.requestUrl();
                name = messageAnnotation.name();
                DebugLog.log("MessageDelivery", "requestUrl =", requestUrl);
                DebugLog.log("MessageDelivery", "name =", name);
            }
        }
        HashMap<String, String> hashMap = new HashMap<>();
        putFieldValues(obj, encode, hashMap);
        addPublicParams(name, context, hashMap);
        if (constructUrlCallback != null){
            if ("pingback_qos".equals(name)) {
                if (!TextUtils.isEmpty(DeliverContextHolder.getDeliverContext().getHuiduVersion())) {
                    hashMap.put("grayv", DeliverContextHolder.getDeliverContext().getHuiduVersion());
                }
                String url = appendParams(requestUrl, hashMap);
                DebugLog.log("MessageDelivery", "pingback_qos构建投递地址:", url);
                constructUrlCallback.onConstructWithParamAppender(url);
                return;
            }
            String url = appendParams(requestUrl, hashMap);
            DebugLog.log("MessageDelivery", "object构建投递地址:", url);
            constructUrlCallback.onConstruct(url);
        }
    }

    /**
     * A null obj is ignored. Off the main thread the callback runs before this returns. On the
     * main thread the reflective build moves to the MessageDelivery executor and the callback
     * arrives later. Only IllegalAccessException and ClassCastException are caught and logged;
     * other exceptions propagate.
     */
    public static void constructUrl(final Context context, final Object obj, final ConstructUrlCallback constructUrlCallback) {
        if (obj != null){
            try {
                // Looper.myLooper() is null on threads without a looper, which never equals the
                // main looper, so those threads also build inline.
                if (Looper.myLooper() != Looper.getMainLooper()){
                    doConstructUrl(context, obj, constructUrlCallback);
                } else {
                    // The Runnable needs its own catch because exceptions thrown on the executor
                    // thread never reach the outer try.
                    MessageDelivery.getInstance().executor.execute(new Runnable(){
                        public void run() {
                            try{
                                DeliverHelper.doConstructUrl(context, obj, constructUrlCallback);
                            }catch (IllegalAccessException e){
                                ExceptionUtils.printStackTrace(e);
                            }catch (ClassCastException e){
                                ExceptionUtils.printStackTrace(e);
                            }
                        }
                    });
                }
            } catch (IllegalAccessException e){
                ExceptionUtils.printStackTrace(e);
            } catch (ClassCastException e){
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Reads AREA_MODE_TAIWAN with -1 as the default, and only a stored 1 selects the tw prefix.
     * The suffix is "s" unless LocaleUtils reports traditional Chinese. For example, mode 1 with a
     * traditional locale gives "tw_t", and a missing preference with any other locale gives
     * "cn_s".
     */
    public static String getMode(Context context) {
        int areaMode = SharedPreferencesUtils.getInt(context, "AREA_MODE_TAIWAN", -1);
        if (areaMode == 1) {
            return isSimplifiedChinese(context) ? "tw_s" : "tw_t";
        }
        return isSimplifiedChinese(context) ? "cn_s" : "cn_t";
    }

    /**
     * Returns "" when no fingerprint module is registered. Otherwise it returns whatever the
     * module gives, cast to String.
     */
    public static String getFingerPrint(Context context) {
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(102);
        fingerPrintExBean.context = context;
        ICommunication fingerPrintModule = ModuleManager.getInstance().getFingerPrintModule();
        return fingerPrintModule != null ? (String) fingerPrintModule.getDataFromModule(fingerPrintExBean) : "";
    }

    /**
     * A missing preference reads as 0.
     */
    public static int getPingbackOrderStatus() {
        int orderStatus = SharedPreferencesUtils.getInt(QyContext.getAppContext(), "SP_TRAFFIC_PINGBACK_ORDER_STATUS", 0);
        DebugLog.log("SettingFlow", "getPingbackOrderStatus:", String.valueOf(orderStatus));
        return orderStatus;
    }

    /**
     * Reads the passport cache held by MessageDelivery instead of asking the passport module, so
     * it returns whatever that cache currently holds.
     */
    public static String getUserId() {
        return MessageDelivery.getInstance().passportCache.getUserId();
    }

    /**
     * Null when the passport module gives no UserInfo or the UserInfo has no login response.
     */
    public static UserInfo.LoginResponse getLoginResponse() {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (userInfo == null || userInfo.getLoginResponse() == null) {
            return null;
        }
        return userInfo.getLoginResponse();
    }

    /**
     * A null UserInfo counts as logged out.
     */
    public static UserInfo.USER_STATUS getUserStatus() {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (userInfo != null) {
            return userInfo.getUserStatus();
        }
        return UserInfo.USER_STATUS.LOGOUT;
    }

    /**
     * All four module flags are read before the login check, so each request must return a
     * non-null Boolean even when logged out. Logged out gives "-1". Otherwise the first true flag,
     * in the order of requests 108, 111, 113 and 112, gives "3", "2", "0" or "4", and no true flag
     * gives "1". For example, 111 and 112 both true yields "2".
     */
    public static String getUserType() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        boolean isType2 = ((Boolean) passportModule.getDataFromModule(PassportExBean.obtain(111))).booleanValue();
        boolean isType4 = ((Boolean) passportModule.getDataFromModule(PassportExBean.obtain(112))).booleanValue();
        boolean isType3 = ((Boolean) passportModule.getDataFromModule(PassportExBean.obtain(108))).booleanValue();
        boolean isType0 = ((Boolean) passportModule.getDataFromModule(PassportExBean.obtain(113))).booleanValue();
        if (getUserStatus() == UserInfo.USER_STATUS.LOGOUT) {
            return "-1";
        }
        if (isType3) {
            return "3";
        }
        if (isType2) {
            return "2";
        }
        if (isType0) {
            return "0";
        }
        return isType4 ? "4" : "1";
    }

    /**
     * url must be non-null, and a null map returns it unchanged. Adds '&' when url already
     * contains '?' and '?' otherwise, then appends key=value pairs in HashMap iteration order, so
     * the parameter order is unspecified. Empty or null values become "key=". Keys and values are
     * appended as given, so any encoding must already be done. For example, "/p" with {a=1,
     * b=null} gives "/p?a=1&b=" or "/p?b=&a=1".
     */
    public static String appendParams(String url, HashMap<String, String> hashMap) {
        if (hashMap != null) {
            StringBuilder sb = new StringBuilder(url);
            if (url.contains("?")) {
                sb.append('&');
            } else {
                sb.append('?');
            }
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                String key = entry.getKey().toString();
                String value = "";
                if (!TextUtils.isEmpty(entry.getValue())) {
                    value = entry.getValue().toString();
                }
                sb.append(key);
                sb.append('=');
                sb.append(value);
                sb.append('&');
            }
            // Drops the trailing '&'. With an empty map this removes the separator just added, so
            // url comes back unchanged.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return url;
    }

    /**
     * Like checkPassportFlag, the module must return a non-null Boolean for this request.
     */
    public static boolean checkPassportState() {
        return ((Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100))).booleanValue();
    }

    /**
     * True for every locale that LocaleUtils does not report as traditional Chinese, including
     * non-Chinese locales.
     */
    public static boolean isSimplifiedChinese(Context context) {
        return !LocaleUtils.isTraditionalChinese(context);
    }
}
