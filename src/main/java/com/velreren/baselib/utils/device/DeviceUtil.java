/*
 * Gathers device facts for an Android app: vendor screen and fold checks, a cached low-end device
 * level, memory and SDK thresholds, identifier lookups, model and OS strings, colour gamut, ROM
 * detection, a root check, battery state and dual Wi-Fi support. The low-end level comes from
 * loadDeviceLevel, which parses a JSON config from preferences through matchesLowEndConfig and
 * memoizes the result in deviceLevel; setAdStartupThresholds supplies extra startup thresholds to
 * that same check. Identifier loaders try the in-memory cache, then SharedPreferences, then
 * readIdFromFile, then the platform API, and persist what the API gives. Most state lives in
 * static fields, so anything cached once (model, total memory, MAC, IMEI) is reused for the rest
 * of the process.
 */
package com.velreren.baselib.utils.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.utils.ExceptionPrinter;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.app.PermissionUtils;
import com.velreren.baselib.utils.device.feature.DeviceFeatureManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;

/**
 * 特定机型判断
 */
public class DeviceUtil {
    private static final String LOG_TAG = "DeviceUtil";

    /**
     * Total RAM in MB, filled by getTotalMemoryMb. A value of zero or less means it is not
     * computed yet, so a failed read is tried again on the next call.
     */
    private static long totalMemCache;

    /**
     * In-memory layers checked first by loadAndroidId, loadImei and loadMacAddress. imeiCache is
     * also written by getImeiCached, so both IMEI paths share one value.
     */
    private static String androidIdCache;
    private static String imeiCache;
    private static String macCache;
    /**
     * Starts as "" so getMacAddressCached treats it as empty. It is separate from macCache, which
     * only loadMacAddress uses.
     */
    private static String macInfoCache = "";
    private static String modelCache = "";
    /**
     * Set once getDeviceModel finishes, even when modelCache ended up "", so an empty model is
     * never queried again.
     */
    private static boolean modelCached;
    /**
     * Volatile so the double-checked locking in isLowEndDevice and isDeviceLevel sees a fully
     * assigned value. It stays null until the first load, and setAdStartupThresholds may replace
     * it.
     */
    private static volatile LEVEL deviceLevel;
    /**
     * Both default to 0 and are set only by setAdStartupThresholds. matchesLowEndConfig compares
     * them with the config's ad_startup and no_ad_startup, which default to Integer.MAX_VALUE, so
     * a missing key can never trigger.
     */
    private static int adStartupThreshold;
    private static int noAdStartupThreshold;
    /**
     * Boxed so that null means not checked yet. If the package check throws, it stays null and the
     * check runs again on the next call.
     */
    private static Boolean faManagerInstalled;
    public static final String IMEI_KEY = "imei";
    public static final String MAC_KEY = "macaddr";
    public static final String ANDROID_ID_KEY = "android_id";

    /**
     * Preference file for the identifier keys above. IMEI_INFO_KEY and MAC_INFO_KEY are read with
     * the PreferenceUtils overload that takes no file name, so they live in a different store.
     */
    public static final String SP_FILE_NAME = "base_core_file";
    public static final String LOW_PERF_COND_KEY = "low_perf_cond";
    private static final String IMEI_INFO_KEY = "VALUE_IMEI_INFO";
    private static final String MAC_INFO_KEY = "VALUE_MAC_ADDRESS_INFO";
    /**
     * Stored when the platform API gives nothing. Because "0" is non-empty, later calls stop at
     * the preference layer instead of querying the API again.
     */
    private static final String DEFAULT_VALUE = "0";

    private static final String IMEI_FILE_NAME = "imei.txt";
    private static final String MAC_FILE_NAME = "mac.txt";
    private static final String ANDROID_ID_FILE_NAME = "android.txt";

    // 双 wifi 判断所用的系统属性
    private static final String DUAL_WIFI_PROP = "persist.sys.support.dualwifi";

    private static final String HUAWEI_MANUFACTURER = "HUAWEI";

    public static final String LOW_END_CONFIG_KEY = "SP_KEY_LOW_END_DEVICE_CONFIG";
    public static final String LOW_END_SP_FILE = "low_end_device_sharePreference";
    /**
     * Used when no config is saved. "bad" matches a device with SDK_INT at or below 21 or total
     * memory at or below 1024 MB. "low" is empty, so its SDK and memory conditions are 0
     * (disabled), it has no device list, and its ad thresholds default to MAX_VALUE; with this
     * default config LOW can never be chosen.
     */
    public static final String DEFAULT_LOW_END_CONFIG = "{\"bad\":{\"os_sdk_int\":21,\"memory\":1024},\"low\":{}}";

    // 鸿蒙系统 ROM 品牌字符串
    private static final String HARMONY_BRAND = "harmony";

    /**
     * Returns the package manager's answer for the named system feature, or false when
     * getPackageManager returns null.
     */
    public static boolean isOplusLargeScreen(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();

        if (pm != null) {
            return pm.hasSystemFeature("oplus.feature.largescreen");
        }

        return false;
    }

    public static boolean isOplusLandscapeLargeScreen(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();

        if (pm != null) {
            return pm.hasSystemFeature("oplus.feature.largescreen.land");
        }

        return false;
    }

    /**
     * The first caller loads deviceLevel under the class lock; later calls read the cached value.
     * The result is true for BAD (1) and LOW (2), since both exceed UNKNOWN (-1).
     */
    public static boolean isLowEndDevice(@NonNull Context context) {
        if (deviceLevel == null) {
            synchronized (DeviceUtil.class) {
                if (deviceLevel == null) {
                    deviceLevel = loadDeviceLevel(context);
                }
            }
        }

        return deviceLevel.value > LEVEL.UNKNOWN.value;
    }

    /**
     * Uses the same lazy load, then compares numeric values, so passing UNKNOWN returns true when
     * neither config tier matched.
     */
    public static boolean isDeviceLevel(@NonNull Context context, LEVEL level) {
        if (deviceLevel == null) {
            synchronized (DeviceUtil.class) {
                if (deviceLevel == null) {
                    deviceLevel = loadDeviceLevel(context);
                }
            }
        }

        return deviceLevel.value == level.value;
    }

    /**
     * A condition of 0 turns the check off, and a memory class of 0 (no ActivityManager) counts as
     * not low. Otherwise the device is low when the per-app heap class is at or below the
     * condition, e.g. class 128 with condition 192 gives true.
     */
    private static boolean isMemoryClassLow(Context context, int lowRamCondMb) {
        if (lowRamCondMb == 0) {
            return false;
        }

        int memoryClass = getMemoryClass(context);

        if (memoryClass == 0) {
            return false;
        }

        return memoryClass <= lowRamCondMb;
    }

    /**
     * Same pattern on total RAM in MB. A reading of 0 means the read failed and is treated as not
     * low; e.g. 3800 MB against a 1024 MB condition gives false.
     */
    private static boolean isTotalMemoryLow(Context context, int lowRamCondMb) {
        if (lowRamCondMb == 0) {
            return false;
        }

        long totalMem = getTotalMemoryMb(context);

        if (totalMem == 0) {
            return false;
        }

        return totalMem <= lowRamCondMb;
    }

    /**
     * Reports the system's lowMemory flag. If the ActivityManager query threw, getMemoryInfo
     * returns an unfilled struct whose default lowMemory is false.
     */
    public static boolean isLowMemory(Context context) {
        ActivityManager.MemoryInfo mi = getMemoryInfo(context);
        if (mi != null) {
            return mi.lowMemory;
        } else {
            return false;
        }
    }

    /**
     * A condition of 0 turns the check off. Otherwise the SDK is low when SDK_INT is at or below
     * the condition, e.g. condition 21 gives true on API 21 and false on API 22.
     */
    private static boolean isSdkVersionLow(int lowVersionCond) {
        if (lowVersionCond == 0) {
            return false;
        }
        return Build.VERSION.SDK_INT <= lowVersionCond;
    }

    @Deprecated
    public static boolean isLowEndByConfig(Context context) {
        // The default "18#0#0" enables only the SDK check (SDK_INT ≤ 18); both memory conditions
        // are 0 and therefore off.
        String config = PreferenceUtils.getString(context, LOW_PERF_COND_KEY, "18#0#0"); //用#号隔开，第一个是sdk version versioncode, 第二个是total memory , 第三个是 ram/class
        if (config.contains("#")) {
            int sdkVersionCond = 0, totalMemCond = 0, ramCond = 0;
            String[] confValues = config.split("#");
            // With fewer than three parts, all conditions stay 0 and the result is false. If
            // parsing fails partway, the conditions parsed before the failure keep their values
            // and the rest stay 0.
            if (confValues.length >= 3) {
                try {
                    sdkVersionCond = Integer.parseInt(confValues[0]);
                    totalMemCond = Integer.parseInt(confValues[1]);
                    ramCond = Integer.parseInt(confValues[2]);
                } catch (NumberFormatException e) {
                    ExceptionPrinter.print(e);
                }
            }
            return isLowEndByThresholds(context, sdkVersionCond, totalMemCond, ramCond);
        } else {
            // A value without '#' is overwritten with the default in preferences and then
            // evaluated as 18#0#0.
            PreferenceUtils.putString(context, LOW_PERF_COND_KEY, "18#0#0");
            return isLowEndByThresholds(context, 18, 0, 0);
        }
    }

    public static boolean isLowEndByThresholds(Context context, int sdkVersionCond, int totalMemCond, int ramCond) {
        // Any one condition is enough. Evaluation short-circuits, so the memory queries are
        // skipped when the SDK check already succeeds.
        return isSdkVersionLow(sdkVersionCond) || isTotalMemoryLow(context, totalMemCond) || isMemoryClassLow(context, ramCond);
    }

    /**
     * "bad" is checked before "low", so a device that matches both becomes BAD. An empty string or
     * malformed JSON falls through to UNKNOWN.
     */
    private static LEVEL loadDeviceLevel(Context context) {
        String lowEndConfig = PreferenceUtils.getString(context, LOW_END_CONFIG_KEY,
            DEFAULT_LOW_END_CONFIG,
            LOW_END_SP_FILE);

        try {
            if (!StringUtils.isEmpty(lowEndConfig)) {
                JSONObject lowEndObj = new JSONObject(lowEndConfig);
                JSONObject badLevelObj = lowEndObj.optJSONObject("bad");
                boolean isLowDvice = matchesLowEndConfig(context, badLevelObj);

                if (isLowDvice) {
                    return LEVEL.BAD;
                }

                JSONObject lowLevelObj = lowEndObj.optJSONObject("low");
                isLowDvice = matchesLowEndConfig(context, lowLevelObj);

                if (isLowDvice) {
                    return LEVEL.LOW;
                } else {
                    return LEVEL.UNKNOWN;
                }
            }
        } catch (JSONException e) {
            ExceptionPrinter.print(e);
        }

        return LEVEL.UNKNOWN;
    }

    /**
     * Tries three sources in order and the first true wins: a posture-sensor system feature on
     * HUAWEI_MANUFACTURER devices, then DeviceFeatureManager, then fixed model and device lists.
     */
    public static boolean isFoldableDevice(@NonNull Context context) {
        boolean isHuawei = HUAWEI_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER);

        boolean isHwFoldableDevice = false;
        if (isHuawei) {
            isHwFoldableDevice = context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
        }

        // This log line queries DeviceFeatureManager once more, and only in debug builds.
        if (DebugLog.isDebug()) {
            DebugLog.log(LOG_TAG, "isHwFoldableDevice#first_Result:", isHwFoldableDevice,
                    " device_backEnd#result:", DeviceFeatureManager.getInstance().isFoldableDevice());
        }

        if (!isHwFoldableDevice) {
            isHwFoldableDevice = DeviceFeatureManager.getInstance().isFoldableDevice();
        }

        // Used only when neither the feature flag nor DeviceFeatureManager reported a foldable
        // device.
        if (!isHwFoldableDevice && (isHuaweiHwtahDevice() || isHuaweiTahModel() || isHuaweiTxlModel())) {
            isHwFoldableDevice = true;
        }

        return isHwFoldableDevice;
    }

    /**
     * Compares Build.MODEL case-insensitively with a fixed list, and only when the manufacturer
     * matches HUAWEI_MANUFACTURER.
     */
    private static boolean isHuaweiTahModel() {
        boolean isHuawei = HUAWEI_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER);
        boolean result = false;

        if (isHuawei) {
            String deviceModel = Build.MODEL;
            result = "TAH-AN00".equalsIgnoreCase(deviceModel)
                    || "TAH-N29".equalsIgnoreCase(deviceModel)
                    || "TAH-AN00m".equalsIgnoreCase(deviceModel)
                    || "TAH-N29m".equalsIgnoreCase(deviceModel)
                    || "RLI-AN00".equalsIgnoreCase(deviceModel)
                    || "RLI-N29".equalsIgnoreCase(deviceModel)
                    || "RHA-AN00m".equalsIgnoreCase(deviceModel)
                    || "RHA-N29m".equalsIgnoreCase(deviceModel);
        }

        return result;
    }

    private static boolean isHuaweiTxlModel() {
        boolean isHuawei = HUAWEI_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER);
        boolean result = false;

        if (isHuawei) {
            String deviceModel = Build.MODEL;
            result = "TXL-AN00".equalsIgnoreCase(deviceModel)
                    || "TET-AN00".equalsIgnoreCase(deviceModel)
                    || "TXL-NX9".equalsIgnoreCase(deviceModel)
                    || "TET-NX9".equalsIgnoreCase(deviceModel)
                    || "TET-AL00".equalsIgnoreCase(deviceModel)
                    || "TET-AN10".equalsIgnoreCase(deviceModel);
        }

        return result;
    }

    /**
     * Unlike the two model checks, this one matches Build.DEVICE rather than Build.MODEL.
     */
    private static boolean isHuaweiHwtahDevice() {
        boolean isHuawei = HUAWEI_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER);
        boolean result = false;

        if (isHuawei) {
            String device = Build.DEVICE;
            result = "HWTAH".equalsIgnoreCase(device)
                    || "HWTAH-C".equalsIgnoreCase(device)
                    || "unknownRLI".equalsIgnoreCase(device)
                    || "unknownRHA".equalsIgnoreCase(device);
        }

        return result;
    }

    private static String readIdFromFile(Context context, String fileName) {
        return "";
    }

    private static void writeIdToFile(Context context, String value, String fileName) {
    }

    /**
     * Keeps hex digits and replaces every other character with 'Z', so the length is unchanged;
     * e.g. "ab:12" becomes "abZ12". The caller must pass a non-null value, which
     * getDeviceIdentifier guarantees by replacing empty input with "0" first.
     */
    private static String toHexSafeString(String value) {
        StringBuffer sbBuffer = new StringBuffer();

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f')) {
                sbBuffer.append(c);
            } else {
                sbBuffer.append('Z');
            }
        }

        return sbBuffer.toString();
    }

    /**
     * Tries the memory cache, then preferences, then readIdFromFile, then PrivacyApi. Only the API
     * branch writes to preferences and file. An empty API result is stored as "0", so later calls
     * stop at the preference layer.
     */
    private static String loadAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidIdCache)) {
            DebugLog.d(LOG_TAG, "getAndroidIdV2 memory:", androidIdCache);
            return androidIdCache;
        }

        // 内存中没有数据，尝试从 SP 中获取数据
        String strValue = PreferenceUtils.getString(context, ANDROID_ID_KEY,
            "",
            DeviceUtil.SP_FILE_NAME);

        if (!TextUtils.isEmpty(strValue)) {
            androidIdCache = strValue;
            DebugLog.d(LOG_TAG, "getAndroidIdV2 sp:", androidIdCache);
            return androidIdCache;
        }

        //SP没有数据
        String strAndroidIdSD = readIdFromFile(context, ANDROID_ID_FILE_NAME);

        if (!TextUtils.isEmpty(strAndroidIdSD)) {
            // sd卡读到数据
            androidIdCache = strAndroidIdSD;
            DebugLog.d(LOG_TAG, "getAndroidIdV2 sd:", androidIdCache);
            return androidIdCache;
        }

        //读取系统字段
        strValue = PrivacyApi.getAndroidId(context);

        if (TextUtils.isEmpty(strValue)) {
            strValue = DEFAULT_VALUE;
        }

        androidIdCache = strValue;
        saveToSp(context, ANDROID_ID_KEY, androidIdCache);
        writeIdToFile(context, androidIdCache, ANDROID_ID_FILE_NAME);

        DebugLog.d(LOG_TAG, "getAndroidIdV2 api:", androidIdCache);

        return androidIdCache;
    }

    /**
     * Same cascade as loadAndroidId. Its API step goes through getImeiCached, which has its own
     * memory and default-preference layer under IMEI_INFO_KEY.
     */
    private static String loadImei(Context context) {
        if (TextUtils.isEmpty(imeiCache)) {
            // 内存中没有数据，尝试从 SP 中获取数据
            String strValue = PreferenceUtils.getString(context, IMEI_KEY,
                "",
                DeviceUtil.SP_FILE_NAME);

            if (!TextUtils.isEmpty(strValue)) {
                imeiCache = strValue;
                DebugLog.d(LOG_TAG, "getImeiV2 sp:", imeiCache);
            } else {
                //SP没有数据
                String strImeiSD = readIdFromFile(context, IMEI_FILE_NAME);

                if (!TextUtils.isEmpty(strImeiSD)) {
                    // sd卡读到数据
                    imeiCache = strImeiSD;
                    DebugLog.d(LOG_TAG, "getImeiV2 sd:", imeiCache);
                } else {
                    // 读取系统api
                    strValue = getImeiCached(context);

                    if (TextUtils.isEmpty(strValue)) {
                        strValue = DEFAULT_VALUE;
                    }

                    imeiCache = strValue;

                    saveToSp(context, IMEI_KEY, imeiCache);

                    writeIdToFile(context, imeiCache, IMEI_FILE_NAME);

                    DebugLog.d(LOG_TAG, "getImeiV2 api:", imeiCache);
                }
            }
        } else {
            DebugLog.d(LOG_TAG, "getImeiV2 memory:", imeiCache);
        }

        return imeiCache;
    }

    /**
     * Reads from SP_FILE_NAME, the file where saveToSp writes, and returns "" when the key is
     * absent.
     */
    public static String getSpValue(Context context, String key) {
        return PreferenceUtils.getString(context, key, "", SP_FILE_NAME);
    }

    public static void saveToSp(Context context, String key, String value) {
        PreferenceUtils.putString(context, key, value, SP_FILE_NAME, true);
    }

    /**
     * The privacy restriction is checked before the memory cache, so turning the restriction on
     * hides a MAC that was already cached.
     */
    private static String loadMacAddress(Context context) {
        if (PrivacyApi.isMacAddressRestricted(context)) {
            return "";
        }

        if (!TextUtils.isEmpty(macCache)) {
            // 内存中有数据
            DebugLog.d(LOG_TAG, "getMacAddrV2 memory:", macCache);
            return macCache;
        } else {
            // 内存中没有mac数据，则从sp中读取
            String valueStr = getSpValue(context, MAC_KEY);

            if (!TextUtils.isEmpty(valueStr)) {
                // sp有读到
                macCache = valueStr;
                DebugLog.d(LOG_TAG, "getMacAddrV2 sp:", macCache);
            } else {
                // sp没有数据，则尝试从sd卡读取
                String strMacSD = readIdFromFile(context, MAC_FILE_NAME);

                if (!TextUtils.isEmpty(strMacSD)) {
                    // sd卡读到数据了
                    macCache = strMacSD;
                    DebugLog.d(LOG_TAG, "getMacAddrV2 sd:", macCache);
                } else {
                    //读取系统api
                    String apiMacAddr = getMacAddressCached(context);
                    DebugLog.d(LOG_TAG,
                        "apiMacAddr system api:", apiMacAddr);

                    if (TextUtils.isEmpty(apiMacAddr)
                        || PrivacyApi.INVALID_MAC_ADDRESSES.contains(apiMacAddr)) {
                        // api返回的mac 有可能是无效的，也有可能是空的
                        apiMacAddr = DEFAULT_VALUE;
                        macCache = DEFAULT_VALUE;
                    }

                    // Whatever value survives, including "0", is cached and persisted, so later
                    // calls stop at the memory or preference layer.
                    macCache = apiMacAddr;
                    DebugLog.d(LOG_TAG, "getMacAddrV2 api:", macCache);
                    saveToSp(context, MAC_KEY, macCache);
                    writeIdToFile(context, macCache, MAC_FILE_NAME);
                }
            }
        }

        return macCache;
    }

    /**
     * Compares entries case-insensitively with getDeviceModel(). Where RomUtils.isXiaomiRom() is
     * true, that value comes from the marketname property, so config entries must use the same
     * form. Empty entries are skipped.
     */
    private static boolean isInDeviceList(List<String> deviceList) {
        if (deviceList == null || deviceList.isEmpty()) {
            return false;
        }

        String myDevice = getDeviceModel();

        for (String device : deviceList) {
            if (!TextUtils.isEmpty(device) && device.equalsIgnoreCase(myDevice)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Missing os_sdk_int and memory default to 0 (off), and empty entries in the devices array are
     * dropped. The startup thresholds are compared only when the SDK, memory and device checks all
     * fail. Example: after setAdStartupThresholds(ctx, 3000, 0) with ad_startup 2500 in the
     * config, 3000 > 2500 marks the device low.
     */
    private static boolean matchesLowEndConfig(Context context, @Nullable JSONObject lowLevelObj) {
        boolean isLowDevice = false;

        if (lowLevelObj == null) {
            return isLowDevice;
        }

        int osSdkInt;
        int total_memory;
        List<String> deviceList = new ArrayList<>();
        osSdkInt = lowLevelObj.optInt("os_sdk_int", 0);
        JSONArray jsonArray;
        total_memory = lowLevelObj.optInt("memory", 0);
        jsonArray = lowLevelObj.optJSONArray("devices");

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String device = jsonArray.optString(i);

                if (!TextUtils.isEmpty(device)) {
                    deviceList.add(device);
                }
            }
        }

        if (isSdkVersionLow(osSdkInt)
            || isTotalMemoryLow(context, total_memory)
            || isInDeviceList(deviceList)) {
            isLowDevice = true;
        } else {
            int adStartupThre = lowLevelObj.optInt("ad_startup", Integer.MAX_VALUE);
            int noAdStartupThre = lowLevelObj.optInt("no_ad_startup", Integer.MAX_VALUE);

            if (adStartupThreshold > adStartupThre || noAdStartupThreshold > noAdStartupThre) {
                isLowDevice = true;
            }
        }

        return isLowDevice;
    }

    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getImei(@NonNull Context context) {
        // Delegates to the separate DeviceUtils class; this class adds no caching here.
        return DeviceUtils.getImei(context);
    }

    /**
     * Tries memory, then IMEI_INFO_KEY in the default preferences, then getImei. Only a non-empty
     * result is cached and stored, so an empty IMEI is requested again on every call. Because
     * imeiCache is shared with loadImei, a "0" stored there is returned here as well.
     */
    public static String getImeiCached(@NonNull Context context) {
        if (!StringUtils.isEmpty(imeiCache)) {
            return imeiCache;
        }

        String imeiCached = PreferenceUtils.getString(context, IMEI_INFO_KEY, "");

        if (!StringUtils.isEmpty(imeiCached)) {
            imeiCache = imeiCached;
            return imeiCache;
        }

        String imei = getImei(context);

        if (!StringUtils.isEmpty(imei)) {
            imeiCache = imei;
            PreferenceUtils.putString(context, IMEI_INFO_KEY, imei);
        }

        return imei;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceMac(@NonNull Context context) {
        return getMacAddressCached(context);
    }

    /**
     * 获取Mac地址
     */
    public static String getMacAddressCached(Context context) {
        // Both privacy gates run before the cache, so a cached MAC is hidden once either gate
        // blocks access. A stored preference value is accepted only if it is not in
        // INVALID_MAC_ADDRESSES. A fallback result is stored only when it is non-empty.
        if (!PrivacyApi.isMacAddressEnabled()) {
            return "";
        }

        if (PrivacyApi.isMacAddressRestricted(context)) {
            return "";
        }

        if (!StringUtils.isEmpty(macInfoCache)) {
            return macInfoCache;
        }

        String macAddress = PreferenceUtils.getString(context, MAC_INFO_KEY, "");

        if (!StringUtils.isEmpty(macAddress) && !PrivacyApi.INVALID_MAC_ADDRESSES.contains(macAddress)) {
            macInfoCache = macAddress;
            return macInfoCache;
        }

        macAddress = getMacAddressFallback(context);

        if (!StringUtils.isEmpty(macAddress)) {
            macInfoCache = macAddress;
            PreferenceUtils.putString(context, MAC_INFO_KEY, macAddress);
        }

        return macAddress;
    }

    /**
     * Tries wlan0 first and eth0 only when wlan0 gives nothing. An IOException (SocketException is
     * one) or any runtime exception produces "".
     */
    private static String getMacByConfig(Context context) {
        String macByConf = "";

        try {
            macByConf = getMacFromInterface(context, "wlan0");
            DebugLog.d(LOG_TAG, "getMacByConfig:", macByConf);

            if (TextUtils.isEmpty(macByConf)) {
                macByConf = getMacFromInterface(context, "eth0");
                DebugLog.d(LOG_TAG, "getMacByConfig2:", macByConf);
            }

            return macByConf;
        } catch (IOException | RuntimeException ignored) {
            return "";
        }
    }

    private static String getMacFromInterface(Context context, String name) throws SocketException {
        return PrivacyApi.getMacAddressByInterface(context, name);
    }

    /**
     * On API 23 and later, interface lookup comes first and PrivacyApi.getPhWifiMac second; below
     * 23 the order is reversed. The second source is used only when the first is empty or listed
     * as invalid. A null result becomes "".
     */
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getMacAddressFallback(@NonNull Context context) {
        if (PrivacyApi.isMacAddressRestricted(context)) {
            return "";
        }

        String macAddr = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddr = getMacByConfig(context);

            if (DebugLog.isDebug()) {
                DebugLog.log(LOG_TAG, "getMacAddress_first#getMacByConfig:", macAddr);
            }

            if (TextUtils.isEmpty(macAddr) || PrivacyApi.INVALID_MAC_ADDRESSES.contains(macAddr)) {
                macAddr = PrivacyApi.getPhWifiMac(context);
            }
        } else {
            macAddr = PrivacyApi.getPhWifiMac(context);

            if (DebugLog.isDebug()) {
                DebugLog.log(LOG_TAG, "getMacAddress_first#getPhWifiMac:", macAddr);
            }

            if (TextUtils.isEmpty(macAddr) || PrivacyApi.INVALID_MAC_ADDRESSES.contains(macAddr)) {
                macAddr = getMacByConfig(context);
            }
        }

        if (macAddr == null) {
            macAddr = "";
        }

        return macAddr;
    }

    /**
     * Computed once per process. When RomUtils.isXiaomiRom() is true, it calls the hidden
     * SystemProperties.get(key, default) by reflection for ro.product.marketname and falls back to
     * ro.product.model; the receiver argument is ignored because get is static. A reflection
     * failure leaves "" and still sets modelCached.
     */
    public static String getDeviceModel() {
        if (modelCached) {
            return modelCache;
        }

        if (RomUtils.isXiaomiRom()) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getDeclaredMethod("get", String.class, String.class);
                modelCache = (String) method.invoke(clazz, "ro.product.marketname", "");

                if (TextUtils.isEmpty(modelCache)) {
                    modelCache = (String) method.invoke(clazz, "ro.product.model", "");
                }
            } catch (InvocationTargetException e) {
                ExceptionUtils.logException(e);
            } catch (NoSuchMethodException e) {
                ExceptionUtils.logException(e);
            } catch (IllegalAccessException e) {
                ExceptionUtils.logException(e);
            } catch (ClassNotFoundException e) {
                ExceptionUtils.logException(e);
            }
        } else {
            modelCache = android.os.Build.MODEL;
        }

        if (modelCache == null) {
            modelCache = "";
        }

        modelCached = true;

        return modelCache;
    }

    /**
     * getMobileModel and getDeviceName both return getDeviceModel(), and getOSVersion and
     * getOsVersion both return getOsRelease(), so each pair follows the same caching and
     * fallbacks.
     */
    public static String getMobileModel() {
        return getDeviceModel();
    }

    public static String getDeviceName() {
        return getDeviceModel();
    }

    public static String getOSVersion() {
        return getOsRelease();
    }

    public static String getOsVersion() {
        return getOsRelease();
    }

    /** The version of this app (the product that runs on the device). */
    public static String getProductVersion() {
        return org.velreren.context.QyContext.getClientVersion(org.velreren.context.QyContext.getAppContext());
    }

    public static String getManufacturerModel() {
        // Joins the manufacturer and the model with a hyphen, e.g. manufacturer "Maker" and model
        // "X1" give "Maker-X1".
        return android.os.Build.MANUFACTURER + "-" + getDeviceModel();
    }

    public static String getManufacturerProduct() {
        return android.os.Build.MANUFACTURER + "-" + android.os.Build.PRODUCT;
    }

    public static String getOsRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getUserAgentInfo() {
        return getOsVersionInfo();
    }

    public static String getOsVersionInfo() {
        // Example: release "13", manufacturer "Maker", product "p1" and model "X1" give
        // "Android13-Maker-p1(X1)", with no space after "Android".
        return "Android" + getOsRelease() + "-" + getManufacturerProduct() + "(" + getDeviceModel() + ")";
    }

    public static String getDeviceIdentifier(Context context) {
        // In debug builds this only logs a RuntimeException to flag the caller; nothing is thrown.
        if (DebugLog.isDebug()) {
            ExceptionUtils.logException(new RuntimeException("aqyid should NOT use"));
        }

        String imeiStr, macStr, androidIdStr;
        StringBuilder uuidBuilder = new StringBuilder();

        // The three values are loaded in the order IMEI, MAC, Android ID but appended as IMEI,
        // Android ID, MAC, with "2" between them. Example: IMEI "0", Android ID "a1b2" and an
        // empty MAC (replaced by "0") give "02a1b220".
        imeiStr = loadImei(context);
        macStr = loadMacAddress(context);
        androidIdStr = loadAndroidId(context);

        imeiStr = TextUtils.isEmpty(imeiStr) ? "0" : imeiStr;
        macStr = TextUtils.isEmpty(macStr) ? "0" : macStr;
        androidIdStr = TextUtils.isEmpty(androidIdStr) ? "0" : androidIdStr;

        uuidBuilder.append(toHexSafeString(imeiStr));
        uuidBuilder.append("2");
        uuidBuilder.append(toHexSafeString(androidIdStr));
        uuidBuilder.append("2");
        uuidBuilder.append(toHexSafeString(macStr));

        return uuidBuilder.toString();
    }

    /**
     * Stores the thresholds, then recomputes the level only if the device is not already low-end.
     * isLowEndDevice loads deviceLevel first when it is null, so this call also initializes it.
     * Once the level is BAD or LOW, later calls never lower it.
     */
    public static void setAdStartupThresholds(Context context, int adStartupThre, int noAdStartupThre) {
        adStartupThreshold = adStartupThre;
        noAdStartupThreshold = noAdStartupThre;

        if (!isLowEndDevice(context)) {
            deviceLevel = loadDeviceLevel(context);
        }
    }

    /**
     * Only the numeric values are compared: anything above UNKNOWN (-1) counts as low-end, and
     * isDeviceLevel matches by value.
     */
    public enum LEVEL {
        LOW(2), BAD(1), UNKNOWN(-1);
        int value;

        LEVEL(int value) {
            this.value = value;
        }
    }

    public static long getTotalMemoryMb(Context context) {
        // Memory figures are cached in MB. On API 16 and later, MemoryInfo.totalMem in bytes is
        // divided twice by 1024, e.g. 4294967296 bytes become 4096 MB.
        if (totalMemCache <= 0) {
            long totalMem = 0;

            //android4.1以上使用新接口
            if (Build.VERSION.SDK_INT >= 16) {
                ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);

                // getMemoryInfo returns an object in every shown case, so on API 16 and later this
                // branch always returns. If the query failed, totalMem is 0, the cache stays 0 and
                // the next call tries again.
                if (memoryInfo != null) {
                    totalMem = memoryInfo.totalMem;
                    totalMemCache = totalMem / 1024 / 1024;
                    return totalMemCache;
                }
            }

            FileReader fileReader = null;
            BufferedReader bufferedReader = null;

            try {
                fileReader = new FileReader("/proc/meminfo");
                bufferedReader = new BufferedReader(fileReader, 8192);
                // The first line of /proc/meminfo looks like "MemTotal: 3891520 kB". Splitting on
                // whitespace gives the kB figure at index 1, and dividing by 1024 gives 3800 MB.
                long mem = Long.valueOf(bufferedReader.readLine().split("\\s+")[1]) / 1024;
                totalMemCache = (int) mem;
                return totalMemCache;
            } catch (IOException e) {
                ExceptionPrinter.print(e);
            } finally {
                IoUtils.close(bufferedReader);
                IoUtils.close(fileReader);
            }

            return totalMemCache;
        } else {
            return totalMemCache;
        }
    }

    /**
     * 虚拟机堆还可增长的内存大小
     */
    public static long getRemainingHeapMemory() {
        // In bytes: how far the VM heap can still grow beyond its current size. Free space inside
        // the heap it already has is not counted.
        return Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
    }

    @SuppressLint("WrongConstant")
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        try {
            am.getMemoryInfo(mi);
        } catch (RuntimeException e) {
            ExceptionUtils.logException(e);
        }

        return mi;
    }

    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static int getCellId(Context context) {
        boolean hasLocationPermission = PermissionUtils.hasPermission(context.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
        if (hasLocationPermission) {
            int cid = -1;
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cl = null;
            if (tManager != null) {
                cl = tManager.getCellLocation();
            }

            if (cl instanceof GsmCellLocation) {
                cid = ((GsmCellLocation) cl).getCid();
            } else if (cl instanceof CdmaCellLocation) {
                cid = ((CdmaCellLocation) cl).getBaseStationId();
            }
            return cid;
        } else {
            return -1;
        }

    }

    /**
     * SIM 卡是否就绪
     */
    public static boolean isSimReady(Context context) {
        // A null context or missing TelephonyManager counts as not ready.
        if (context == null) {
            return false;
        }

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tManager != null && tManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 是否有导航栏
     */
    public static boolean hasNavigationBar(Context context) {
        // Reads the framework bool config_showNavigationBar, which the qemu.hw.mainkeys property
        // can override: "1" gives false, "0" gives true, and anything else, including null, keeps
        // the framework value. When the resource does not exist, the answer depends on whether the
        // device has a permanent menu key.
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // Stays true only when the override is exactly "0"; every other branch assigns it.
        boolean hasNavBar = true;

        if (resourceId != 0) {
            boolean showNavBar = res.getBoolean(resourceId);
            // qemu.hw.mainkeys 可覆盖系统配置：1 为无导航栏，0 为有导航栏
            String navBarOverride = getNavBarOverride();

            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if (!"0".equals(navBarOverride)) {
                hasNavBar = showNavBar;
            }

            return hasNavBar;
        }

        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /**
     * Returns null below API 19 or when reflection fails. hasNavigationBar treats null as "no
     * override".
     */
    private static String getNavBarOverride() {
        String navBarOverride = null;

        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Method method = Class.forName("android.os.SystemProperties")
                        .getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                navBarOverride = (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
                // ignore
            }
        }

        return navBarOverride;
    }

    @SuppressLint("WrongConstant")
    private static int getMemoryClass(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        if (am != null) {
            return am.getMemoryClass();
        }

        return 0;
    }

    /**
     * 色域模式
     * 1：支持宽色域
     * 0：不支持宽色域或系统低于 Android 8.0
     * -1 ：没有获取到Context
     * -4 : 出现未知异常
     */
    public static int getColorGamutState(Context context) {
        // 没有app的context
        if (null == context) {
            return -1;
        }
        int state = 0;

        //Android 8.0 以上才支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // This reads the current Configuration's wide-gamut flag. getDisplayWideColorGamut
                // instead asks the Display hardware.
                boolean supportWideGamut = context.getResources().getConfiguration().isScreenWideColorGamut();
                state = supportWideGamut ? 1 : 0;
            } catch (Exception e) {
                state = -4;
                ExceptionUtils.logException(e);
            }
        } else {
            state = 0;
        }

        return state;
    }

    /**
     * 屏幕显示模式
     * 1：支持宽色域
     * 0：不支持宽色域或系统低于 Android 8.0
     * -1 ：没有获取到Context
     * -2 ：没获取到WindowManager
     * -3 ：没获取到display
     * -4 : 出现未知异常
     */
    public static int getDisplayWideColorGamut(Context context) {
        // 没有app的context
        if (null == context) {
            return -1;
        }

        WindowManager window = null;

        try {
            // The checks run in order (context, window manager, display, SDK level), so the first
            // missing piece decides which negative code is returned.
            window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }

        if (window == null) {
            return -2;
        }

        //获取默认屏幕
        Display display = window.getDefaultDisplay();

        if (display == null) {
            return -3;
        }

        //屏幕是否支持宽 Gamut 色域
        int state = 0;

        //Android 8.0 以上才支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                boolean supportWideGamut = display.isWideColorGamut();
                state = supportWideGamut ? 1 : 0;
            } catch (Exception e) {
                state = -4;
                ExceptionUtils.logException(e);
            }
        } else {
            state = 0;
        }

        return state;
    }

    /**
     * 当前状态是否能使用宽色域
     * 说明：最终生效条件
     * 1. 屏幕支持宽色域
     * 2. 当前配置为宽色域
     */
    public boolean isWideScreenColorGamut(Context context) {
        // 1. 屏幕支持宽色域
        if (!isDisplayWideGamut(context)) {
            return false;
        }

        // 2. 当前配置为宽色域
        return isWideColorGamut(context);
    }

    /**
     * 屏幕是否支持宽色域
     */
    public boolean isDisplayWideGamut(Context context) {
        return getDisplayWideColorGamut(context) == 1;
    }

    public boolean isWideColorGamut(Context context) {
        return getColorGamutState(context) == 1;
    }

    /**
     * 判断当前系统是鸿蒙OS
     */
    public static boolean isHarmonyOs(Context context) {
        // The three probes short-circuit in order. Only the package probe is memoized, through
        // faManagerInstalled.
        return isHarmonyBrand() || isFaManagerInstalled(context)
                || hasOhosCapability();
    }

    /**
     * 通过反射方法检测鸿蒙系统
     */
    @Deprecated
    public static boolean isHarmonyBrandLegacy() {
        boolean isHarmony = false;

        try {
            Class clz = Class.forName("com.huawei.system.BuildEx");
            Method method = clz.getMethod("getOsBrand");

            isHarmony = HARMONY_BRAND.equals(method.invoke(clz));
        } catch (Exception e) {
            // ignore
        }

        return isHarmony;
    }

    /**
     * 通过反射方法检测鸿蒙OS
     *
     * @return 返回当前是否鸿蒙OS
     */
    public static boolean isHarmonyBrand() {
        boolean isHarmony = false;

        try {
            Class clz = Class.forName("com.huawei.system.BuildEx");
            Method method = clz.getMethod("getOsBrand");

            isHarmony = HARMONY_BRAND.equals(method.invoke(clz));
        } catch (Exception e) {
            // ignore
        }

        return isHarmony;
    }

    /**
     * 判断当前手机是否鸿蒙机。
     */
    public static boolean isFaManagerInstalled(Context context) {
        if (null == faManagerInstalled) {
            try {
                faManagerInstalled = AppUtils.isPackageInstalled(context, "com.huawei.ohos.famanager");
            } catch (Throwable e) {
                //ignore
            }
        }

        return Boolean.TRUE.equals(faManagerInstalled);
    }

    /**
     * 判断当前手机是否鸿蒙机。
     */
    @Deprecated
    public static boolean isFaManagerInstalledLegacy(Context context) {
        if (null == faManagerInstalled) {
            try {
                faManagerInstalled = AppUtils.isPackageInstalled(context, "com.huawei.ohos.famanager");
            } catch (Throwable e) {
                //ignore
            }
        }

        return Boolean.TRUE.equals(faManagerInstalled);
    }

    /**
     * emui判断
     *
     * @return boolean emui返回true 其他false
     */
    public static boolean isEmuiDevice() {
        // Calls the hidden SystemProperties.get(key) by reflection. A non-empty
        // ro.build.version.emui value means true; a reflection failure is printed and gives false.
        boolean isEmui = false;

        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            String value = (String) method.invoke(null, "ro.build.version.emui");
            isEmui = !TextUtils.isEmpty(value);
        } catch (NoSuchMethodException e) {
            ExceptionPrinter.print(e);
        } catch (IllegalAccessException e) {
            ExceptionPrinter.print(e);
        } catch (InvocationTargetException e) {
            ExceptionPrinter.print(e);
        } catch (ClassNotFoundException e) {
            ExceptionPrinter.print(e);
        }

        return isEmui;
    }

    /**
     * 判断当前设备是否被root
     */
    public static boolean isRootedDevice() {
        // Looks for a file named su in five fixed directories and returns true on the first one
        // that exists; nothing is executed.
        String[] commonPrefixArr = {
                "/system/bin/",
                "/system/xbin/",
                "/data/local/xbin/",
                "/data/local/bin/",
                "/system/sd/xbin/"
        };

        String fileName = "su";

        for (String prefix : commonPrefixArr) {
            File f = new File(prefix + fileName);
            if (f.exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getHarmonyPlatformVersion() {
        // Returns "default" when the class exists but the property is unset, and "" when the
        // reflective call fails.
        String version = "";

        try {
            Class<?> clz = Class.forName("ohos.system.Parameters");
            Method method = clz.getMethod("get", String.class, String.class);
            version = (String)method.invoke(clz, "hw_sc.build.platform.version", "default");
        } catch (Exception e) {
            // ignore
        }

        return version;
    }

    public static boolean hasOhosCapability() {
        // Catches Throwable, so linkage errors as well as ClassNotFoundException give false.
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            return true;
        } catch (Throwable e) {
            //ignore
        }
        return false;
    }

    /**
     * Holds the raw battery extras, each 0 when the extra is missing. A charge percentage is level
     * * 100 / scale, e.g. 45 and 100 give 45, and toString prints "l=45,sc=100,st=2".
     */
    public static class BatteryStatus {
        public int level;
        public int scale;
        public int status;

        @Override public String toString() {
            return "l=" + "" + level + "," + "sc=" + "" + scale +
                    "," + "st=" + "" + status;
        }
    }

    public static BatteryStatus getBatteryStatus(Context context) {
        BatteryStatus batteryStatus = null;
        Intent batteryStatusIntent;
        try {
            // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
            // broadcast without registering anything. A null intent or a runtime exception makes
            // the method return null.
            batteryStatusIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            if (batteryStatusIntent == null) {
                return batteryStatus;
            }
        } catch (RuntimeException e) {
            //ignore
            return batteryStatus;
        }

        batteryStatus = new BatteryStatus();
        batteryStatus.level = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        batteryStatus.scale = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        batteryStatus.status = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        return batteryStatus;
    }

    /**
     * 获取设备id
     */
    @SuppressLint("WrongConstant")
    public static String getPrivacyDeviceId(@NonNull Context context) {
        // Delegates straight to PrivacyApi.getDeviceId; nothing is cached here.
        return PrivacyApi.getDeviceId(context);
    }

    /**
     * 双 wifi 判断。
     */
    public static boolean hasDualWifi(Context context) {
        // When RomUtils.isVivoRom() is true, the result is true only if DUAL_WIFI_PROP reads "yes"
        // in any case. When RomUtils.isXiaomiRom() is true, isSlaveWifiSupported decides. Every
        // other ROM gives false.
        if (RomUtils.isVivoRom()) {
            String dualWifiVivo = RomUtils.getSystemProperty(DUAL_WIFI_PROP, "");

            if ("yes".equalsIgnoreCase(dualWifiVivo)) {
                return true;
            }
        } else if (RomUtils.isXiaomiRom()) {
            return isSlaveWifiSupported(context);
        }

        return false;
    }

    private static boolean isSlaveWifiSupported(Context context) {
        // enabled is never reassigned, so !enabled is always false. A cloud_slave_wifi_support
        // setting of "off" gives false; otherwise the framework bool from the "android.miui"
        // package decides. A missing resource (id 0) throws, which is caught and gives false.
        boolean enabled = true;

        String cloud_slave_wifi_support = Settings.System.getString(
                context.getContentResolver(), "cloud_slave_wifi_support");

        if ("off".equals(cloud_slave_wifi_support)) {
            return !enabled;
        }

        try {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("config_slave_wifi_support", "bool", "android.miui");

            return res.getBoolean(resourceId);
        } catch (Exception ignore) {
        }

        return !enabled;
    }
}
