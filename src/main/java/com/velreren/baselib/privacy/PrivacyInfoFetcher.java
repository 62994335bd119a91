/*
 * Reads device, SIM, network, clipboard, package and process information, and puts most sensitive
 * reads behind a PrivacyGate strategy and an in-memory cache entry taken from PrivacyFieldDefs.
 * Most getters follow one path. A persisted value from PrivacyCache is tried first where one
 * exists, then the gate is checked, then the permission and the system call. After that, null
 * becomes empty, non-empty results are persisted, and the permission flag, value and timestamp are
 * recorded on the entry. When the gate refuses, the entry's last stored value is returned without
 * touching the system. All static synchronized methods share the class lock, so reads and writes
 * of the shared entries run one at a time.
 */
package com.velreren.baselib.privacy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.device.AesCrypto;
import com.velreren.baselib.privacy.location.LocationCache;
import com.velreren.baselib.privacy.model.ApplicationInfoCache;
import com.velreren.baselib.privacy.model.BaseCacheEntry;
import com.velreren.baselib.privacy.model.ClipDataCache;
import com.velreren.baselib.privacy.model.ClipDescriptionCache;
import com.velreren.baselib.privacy.model.IntValueCache;
import com.velreren.baselib.privacy.model.PackageInfoCache;
import com.velreren.baselib.privacy.model.PackageListCache;
import com.velreren.baselib.privacy.model.StringCache;
import com.velreren.baselib.privacy.util.PrivacyCache;
import com.velreren.baselib.privacy.util.PrivacyDeviceUtils;
import com.velreren.baselib.privacy.util.ReflectionUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;

/**
 * Only static members exist here. Several readers skip PrivacyGate entirely: the two location
 * getters, getSceneTypeState, getCurrentProcessName, updateNetworkType and getEmptyInterfaceMac,
 * so they apply no strategy.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyInfoFetcher {
    /**
     * Tag passed to every DebugLog call in this class, both for cache hits and for logged system
     * calls.
     */
    private static final String TAG = "PrivacyApi";
    /**
     * Used by getPhDevId and getPhDevIdIndex to treat a device ID equal to this text, ignoring
     * case, as no value; "UNKNOWN" or "Unknown" both become an empty string.
     */
    private static final String UNKNOWN_VALUE = "unknown";
    /**
     * Written only by getPackageInfo, keyed "packageName_flags", and only with non-null results.
     * Entries are never removed here. It is a concurrent map so it can be read outside the class
     * lock.
     */
    public static final ConcurrentHashMap<String, PackageInfo> packageInfoCache = new ConcurrentHashMap<>();

    /**
     * ANDROID_ID values that getPhAndId still records on its entry and returns, but never writes
     * to PrivacyCache. The static block below fills it once when the class loads.
     */
    private static final List<String> placeholderIds = new ArrayList<>();

    static {
        placeholderIds.add("0");
        placeholderIds.add("00000000");
        placeholderIds.add("0000000000000000");
    }

    /**
     * Private so the class cannot be instantiated; every member is used statically.
     */
    private PrivacyInfoFetcher() {

    }

    /**
     * Returns the subscriber ID for one SIM slot index. A non-empty persisted value short-circuits
     * before the gate is consulted, so a stored value is returned without any strategy check.
     * Results are kept per index in the entry's extras, so slot 1 is stored and read under the key
     * "1".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhSubIdIndex(@NonNull Context context, int index) {
        StringCache valueCache = PrivacyFieldDefs.getSubscriberIdIndex();
        String indexString = String.valueOf(index);
        // PrivacyCache is given the entry, the index string and the key prefix; any non-empty
        // answer ends the method here, with no system call and no call count.
        String cacheValue = PrivacyCache.getValueWithCache(context, valueCache, indexString, "key_ph_n_sub_id_index_");
        if (!TextUtils.isEmpty(cacheValue)) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "getPhSubIdIndex_", index, "#cache:", cacheValue);
            }
            return cacheValue;
        }

        // The strategy is written to the entry before the check, whether or not access is granted.
        int strategy = PrivacyGate.getAccessStatus(valueCache, indexString);
        valueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            // Refused access returns whatever the entry last stored for this index, without asking
            // the telephony service.
            return valueCache.getExtrasValue(indexString);
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // The method is looked up by reflection on the manager's concrete class. A
                    // missing method, an invocation failure, or a null result (toString on null)
                    // all end in the catch below, and value stays an empty string.
                    Class<?> clazz = Class.forName(telephonyManager.getClass().getName());
                    Method getSubscriberId = clazz.getMethod("getSubscriberId", int.class);
                    value = getSubscriberId.invoke(telephonyManager, index).toString();
                } catch (Exception ignored) {
                }
                // This counts and logs whenever a manager exists, even if the read failed;
                // joinKeyValue gives "1=" for an empty read of slot 1.
                logSystemApiCall(valueCache, joinKeyValue(String.valueOf(index), value));
            }
        }
        if (value == null) {
            value = "";
        }
        // Only non-empty results are persisted, so an empty read writes nothing to PrivacyCache
        // under this index.
        if (!TextUtils.isEmpty(value)) {
            PrivacyCache.saveValue(context, indexString, "key_ph_n_sub_id_index_", value);
        }
        // The entry is updated after every granted attempt, including empty ones, and the result
        // is returned through the entry rather than from the local variable.
        valueCache.setReadWithPermission(permissionGranted);
        valueCache.putExtra(indexString, value);
        valueCache.setTimeStamp(System.currentTimeMillis());
        return valueCache.getExtrasValue(indexString);
    }

    /**
     * Reads the voicemail number with READ_PHONE_STATE. Nothing is persisted, so every granted
     * call goes to TelephonyManager, while a refused call returns the entry's last value.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhVoiceMail(@NonNull Context context) {
        StringCache valueCache = PrivacyFieldDefs.getVoiceMailNumber();
        int strategy = PrivacyGate.getAccessStatus(valueCache, null);
        valueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return valueCache.getValue();
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    value = telephonyManager.getVoiceMailNumber();
                } catch (Exception ignored) {
                }
                logSystemApiCall(valueCache, value);
            }
        }
        if (value == null) {
            value = "";
        }
        valueCache.setReadWithPermission(permissionGranted);
        valueCache.setValue(value);
        valueCache.setTimeStamp(System.currentTimeMillis());
        return valueCache.getValue();
    }

    /**
     * Finds the hardware address of the named interface in three stages: any usable value already
     * in the entry's extras, then PrivacyCache, then the gate followed by a NetworkInterface scan.
     * The first stage returns the first non-empty value not listed in
     * PrivacyApi.invalidMacAddresses from any extras map, whatever interface it was stored under.
     * No permission is checked, and the read is recorded as permitted.
     */
    public static synchronized String getWhiteMacAddress(@NonNull Context context,
                                                         @NonNull String interfaceName) throws SocketException {
        StringCache valueCache = PrivacyFieldDefs.getHardwareAddress();
        List<Map<String, String>> cachedValues = valueCache.getExtrasValues();
        if (cachedValues != null) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "interfaceName:", interfaceName, " extrasValue:", cachedValues);
            }
            ListIterator<Map<String, String>> iterator = cachedValues.listIterator();
            while (iterator != null && iterator.hasNext()) {
                Map<String, String> cache = iterator.next();
                if (cache == null) {
                    continue;
                }
                Collection<String> macs = cache.values();
                for (String cachedPhMac : macs) {
                    if (!TextUtils.isEmpty(cachedPhMac) &&
                            !PrivacyApi.invalidMacAddresses.contains(cachedPhMac)) {
                        DebugLog.log(TAG, "use cached PhMac:", cachedPhMac, " interfaceName:", interfaceName);
                        return cachedPhMac;
                    }
                }
            }
        }
        // Reached only when no usable extras value was found; the interface name serves as the key
        // inside the key_ph_n_white_mc prefix.
        String cacheValue = PrivacyCache.getValueWithCache(context, valueCache, interfaceName, "key_ph_n_white_mc");
        if (!TextUtils.isEmpty(cacheValue)) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "getPhWhiteMac_", interfaceName, "#cache:", cacheValue);
            }
            return cacheValue;
        }

        int strategy = PrivacyGate.getAccessStatus(valueCache, interfaceName);
        valueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            // Refused access returns the entry's stored value for this interface name, which the
            // first stage had already judged unusable or absent.
            return valueCache.getExtrasValue(interfaceName);
        }
        String mac = "";
        Enumeration<NetworkInterface> networkInterfaces = null;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (Exception exception) {
            ExceptionUtils.logException(exception);
        }
        // Scans for an exact, case-sensitive name match. Interfaces with no name, a different
        // name, or a null or empty hardware address are skipped, and the scan continues.
        while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            String networkInterfaceName = networkInterface.getName();
            if (TextUtils.isEmpty(networkInterfaceName) || !networkInterfaceName.equals(interfaceName)) {
                continue;
            }
            byte[] macs = networkInterface.getHardwareAddress();
            if (macs == null || macs.length == 0) {
                continue;
            }
            // Each byte becomes two upper-case hex digits and a colon, and %02X on a Byte prints
            // negative values in unsigned form. Bytes 0x02, 0x00 and 0xAB give "02:00:AB:", and
            // removing the trailing colon leaves "02:00:AB".
            StringBuilder stringBuilder = new StringBuilder();
            for (byte aByte : macs) {
                stringBuilder.append(String.format("%02X:", aByte));
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            mac = stringBuilder.toString();
            break;
        }
        // This only normalizes an empty result to an empty string, so what is stored is either a
        // formatted address or the empty string.
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }
        if (!TextUtils.isEmpty(mac)) {
            PrivacyCache.saveValue(context, interfaceName, "key_ph_n_white_mc", mac);
        }
        // Logged and stored even when no interface matched, so the entry then holds an empty
        // address for that name.
        logSystemApiCall(valueCache, joinKeyValue(interfaceName, mac));
        valueCache.setReadWithPermission(true);
        valueCache.putExtra(interfaceName, mac);
        valueCache.setTimeStamp(System.currentTimeMillis());
        return valueCache.getExtrasValue(interfaceName);
    }

    /**
     * Returns an empty string at once when PrivacyApi.isPrivacyBlocked is true. That check comes
     * before the gate, so in that case no strategy is recorded. Otherwise it reads
     * WifiInfo.getMacAddress under ACCESS_WIFI_STATE, with no persisted cache.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getWifiMacAddress(@NonNull Context context) {
        if (PrivacyApi.isPrivacyBlocked(context)) {
            return "";
        }
        StringCache valueCache = PrivacyFieldDefs.getWifiMacAddress();
        int strategy = PrivacyGate.getAccessStatus(valueCache, null);
        valueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return valueCache.getValue();
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE);
        if (permissionGranted) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    value = info.getMacAddress();
                }
                logSystemApiCall(valueCache, value);
            }
        }
        if (value == null) {
            value = "";
        }
        valueCache.setReadWithPermission(permissionGranted);
        valueCache.setValue(value);
        valueCache.setTimeStamp(System.currentTimeMillis());
        return valueCache.getValue();
    }

    /**
     * Reads ActivityThread.sCurrentActivityThread.mBoundApplication.processName by reflection.
     */
    @Nullable
    private static String getBoundProcessName() {
        String processName = null;
        try {
            Object activityThread = ReflectionUtils.onClass("android.app.ActivityThread")
                    .get("sCurrentActivityThread");
            Object boundApplication = ReflectionUtils.on(activityThread)
                    .get("mBoundApplication");
            Object processNameBind = ReflectionUtils.on(boundApplication)
                    .get("processName");
            // A non-String processName field gives null. A ReflectException from any of the three
            // lookups is logged and also gives null, so callers fall through to their next source.
            if (processNameBind instanceof String) {
                processName = (String) processNameBind;
            }
        } catch (ReflectionUtils.ReflectException e) {
            ExceptionUtils.logException(e);
        }
        return processName;
    }

    /**
     * Reads a per-scene flag string from the qy_private_policy preferences under
     * "scene_type_state_" plus the scene. Scenes starting with "LOCATION@" default to "false" and
     * all others to "true"; for example, "LOCATION@map" reads key "scene_type_state_LOCATION@map"
     * with default "false".
     */
    public static synchronized String getSceneTypeState(@NonNull Context context,
                                                        @NonNull String scene) {
        String defaultValue = "true";
        if (scene.startsWith("LOCATION@")) {
            defaultValue = "false";
        }
        return PreferenceUtils.getString(context, "scene_type_state_" + scene, defaultValue, "qy_private_policy");
    }

    /**
     * Refreshes the network-type entry without consulting the gate, and returns nothing. Unlike
     * getPhNetType, it has no ConnectivityManager fallback. Android 13 (TIRAMISU) and later check
     * READ_BASIC_PHONE_STATE; earlier versions check READ_PHONE_STATE.
     */
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static synchronized void updateNetworkType(Context context) {
        IntValueCache valueCache = PrivacyFieldDefs.getNetworkType();
        boolean permissionGranted = false;
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.TIRAMISU) {
            permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_BASIC_PHONE_STATE);
        } else {
            permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        }
        // -1 means "not read". It stays -1 when permission is missing, the manager is absent or
        // the call throws.
        int networkType = -1;
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // getDataNetworkType exists from API 24 (N); older versions use getNetworkType
                    // instead.
                    if (apiVersion >= Build.VERSION_CODES.N) {
                        networkType = telephonyManager.getDataNetworkType();
                    } else {
                        networkType = telephonyManager.getNetworkType();
                    }
                } catch (Exception ignored) {
                }
                logSystemApiCall(valueCache, networkType + " from update");
            }
        }
        // The raw value, including -1, passes through PrivacyDeviceUtils.getNetworkType, and that
        // result is what the entry stores.
        networkType = PrivacyDeviceUtils.getNetworkType(context,networkType);
        valueCache.setReadWithPermission(permissionGranted);
        valueCache.setValue(networkType);
        valueCache.setTimeStamp(System.currentTimeMillis());
    }

    /**
     * Debug-only log for a failed or empty read. Unlike logSystemApiCall, it does not touch the
     * entry's call counter.
     */
    private static void logInvalidCall(String methodName) {
        if (DebugLog.isDebug()) {
            DebugLog.logDebug(TAG, "callInValidValue, methodName:", methodName);
        }
    }

    /**
     * Increments the entry's call counter on every call, debug or not. Only in debug does it log
     * the visit name, counter, value and thread, plus the stack trace of a synthetic exception,
     * which shows what triggered the system read.
     */
    private static void logSystemApiCall(BaseCacheEntry cacheEntry, Object value) {
        cacheEntry.incrementCallNumber();
        if (DebugLog.isDebug()) {
            DebugLog.logDebug(TAG, "callSystemApi:", cacheEntry.getVisitName(),
                    " callNumber:", cacheEntry.getCallNumber(), " value:", value,
                    "   " + Thread.currentThread());
            DebugLog.logTrace(TAG, Log.getStackTraceString(new Exception("callSystemApi[stack]")));
        }
    }

    /**
     * Builds the per-key log text; ("wlan0", "02:00:AB") gives "wlan0=02:00:AB", and a null value
     * prints as "null".
     */
    private static String joinKeyValue(String key, String value) {
        return key + "=" + value;
    }

    /**
     * Not synchronized and not gated. It tries sources in order: Application.getProcessName on API
     * 28 (P) and later, returned as is even when empty. Then come the bound application's process
     * name by reflection, /proc/<pid>/cmdline, and the running-process list. Each later source is
     * used only when the one before gave an empty name, and an empty string is returned when all
     * fail.
     */
    public static String getCurrentProcessName(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            DebugLog.log(TAG, "getCurrentProcessName#Application.getProcessName:", processName);
            return processName;
        }

        String boundName = getBoundProcessName();
        if (!TextUtils.isEmpty(boundName)) {
            DebugLog.log(TAG, "getCurrentProcessName#getProcessNameFromBoundApplication:", boundName);
            return boundName;
        }

        String processName = null;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            // cmdline holds NUL-separated arguments. readLine reads up to a line break, and trim
            // strips the trailing NUL characters because they sort below the space character. For
            // pid 1234, the path is /proc/1234/cmdline.
            fileReader = new FileReader(String.format("/proc/%d/cmdline", Process.myPid()));
            bufferedReader = new BufferedReader(fileReader);
            processName = bufferedReader.readLine().trim();
        } catch (IOException e) {
            ExceptionUtils.logException(e);
        } finally {
            // Both readers are closed in finally, whether reading succeeded or threw.
            PrivacyDeviceUtils.closeQuietly(bufferedReader);
            PrivacyDeviceUtils.closeQuietly(fileReader);
        }
        DebugLog.log(TAG, "getCurrentProcessName#cmdline:", processName);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            try {
                if (activityManager.getRunningAppProcesses() != null) {
                    // The process list is copied into a new ArrayList before iteration, and
                    // entries are matched on this process's pid; null entries are skipped.
                    List<ActivityManager.RunningAppProcessInfo> processes
                            = new ArrayList<ActivityManager.RunningAppProcessInfo>(
                            activityManager.getRunningAppProcesses());
                    for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                        if (appProcess != null && appProcess.pid == pid) {
                            processName = appProcess.processName;
                            DebugLog.log(TAG, "getCurrentProcessName#getRunningAppProcesses:",
                                    processName);
                            return processName;
                        }
                    }
                }
            } catch (NullPointerException ne) {
                ExceptionUtils.logException(ne);
            } catch (RuntimeException re) {
                ExceptionUtils.logException(re);
            }
        }
        return "";
    }

    /**
     * Reads Settings.Secure ANDROID_ID, with a persisted cache under key_ph_n_and_id. Only a
     * successful, non-empty read is counted, recorded on the entry and returned. An exception or
     * empty value logs an invalid call, leaves the entry's value unchanged, and returns an empty
     * string rather than the entry's value.
     */
    public static synchronized String getPhAndId(@NonNull Context context) {
        StringCache stringValueCache = PrivacyFieldDefs.getAndroidId();
        String lastCacheValue = PrivacyCache.getValueWithCache(context, stringValueCache, "", "key_ph_n_and_id");
        if (!TextUtils.isEmpty(lastCacheValue)) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "getPhAndId#cache:", lastCacheValue);
            }
            return lastCacheValue;
        }

        int strategy = PrivacyGate.getAccessStatus(stringValueCache, null);
        stringValueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return stringValueCache.getValue();
        }

        String value = "";
        boolean success = false;
        try {
            value = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
            success = true;
        } catch (Exception exception) {
            ExceptionUtils.logException(exception);
        }

        if (success && !TextUtils.isEmpty(value)) {
            logSystemApiCall(stringValueCache, value);
            stringValueCache.setReadWithPermission(true);
            stringValueCache.setValue(value);
            stringValueCache.setTimeStamp(System.currentTimeMillis());
            // Placeholder IDs such as "0" or "00000000" are recorded on the entry and returned,
            // but never written to PrivacyCache.
            if (!placeholderIds.contains(value)) {
                PrivacyCache.saveValue(context, "", "key_ph_n_and_id", value);
            }
            return stringValueCache.getValue();
        } else {
            logInvalidCall(stringValueCache.getVisitName());
        }
        return "";
    }

    /**
     * Throws whenever DebugLog.isDebug() is true, so it only runs in non-debug mode. It returns an
     * empty string when PrivacyApi.legacyApiEnabled is false. Both checks come before the gate, so
     * neither records a strategy.
     */
    public static synchronized String getWifiBssid(@NonNull Context context) {
        if (DebugLog.isDebug()) {
            throw new RuntimeException("禁止获取BSSID，方法已废弃");
        }
        if (!PrivacyApi.legacyApiEnabled) {
            return "";
        }
        StringCache stringValueCache = PrivacyFieldDefs.getBssid();
        int strategy = PrivacyGate.getAccessStatus(stringValueCache, null);
        stringValueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return stringValueCache.getValue();
        }

        String value = "";
        boolean success = false;
        boolean hasPermission = false;
        // Both ACCESS_WIFI_STATE and ACCESS_FINE_LOCATION must be granted for this pid and uid. If
        // checkPermission throws, hasPermission stays false and no Wi-Fi read happens.
        try {
            hasPermission = PackageManager.PERMISSION_GRANTED
                    == context.checkPermission(Manifest.permission.ACCESS_WIFI_STATE,
                    Process.myPid(), Process.myUid())
                    && PackageManager.PERMISSION_GRANTED
                    == context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                    Process.myPid(), Process.myUid());
        } catch (RuntimeException re) {
        }
        if (hasPermission) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = null;
                try {
                    info = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                }
                if (info != null) {
                    value = info.getBSSID();
                    success = !TextUtils.isEmpty(value);
                }
            }
        }

        // Only a non-empty BSSID is counted as a system call and stored. Otherwise the entry keeps
        // its previous value, an invalid call is logged, and an empty string is returned.
        if (success) {
            logSystemApiCall(stringValueCache, value);
            stringValueCache.setReadWithPermission(true);
            stringValueCache.setValue(value);
            stringValueCache.setTimeStamp(System.currentTimeMillis());
            return stringValueCache.getValue();
        } else {
            logInvalidCall(stringValueCache.getVisitName());
        }
        return "";
    }

    /**
     * Prefers the in-memory LocationCache pair and falls back to the bi4sdk preferences when
     * either coordinate is missing there, so both values always come from the same source. For
     * longitude "12.5" and latitude "40.1", the text "12.5,40.1" is AES-encrypted with AesCrypto's
     * key and IV. If either value is still empty, the result is an empty string; no gate or
     * permission applies.
     */
    public static synchronized String getBiLocation(@NonNull Context context) {
        String longti = LocationCache.getBiLongitude();
        String lati = LocationCache.getBiLatitude();
        if (TextUtils.isEmpty(longti) || TextUtils.isEmpty(lati)) {
            longti = PreferenceUtils.getString(context, "BI_LOCATION_LONGTI", "", "bi4sdk");
            lati = PreferenceUtils.getString(context, "BI_LOCATION_LATI", "", "bi4sdk");
        }
        if (!TextUtils.isEmpty(longti) && !TextUtils.isEmpty(lati)) {
            String ti = longti + "," + lati;
            String result = AesCrypto.encryptAes(ti, AesCrypto.getKey(), AesCrypto.getIv());
            return result;
        }
        return "";
    }

    /**
     * Reads TelephonyManager.getDeviceId, with a persisted cache under key_ph_n_dev_id. The order
     * of steps matches getPhSubIdIndex, without a slot index.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhDevId(@NonNull Context context) {
        StringCache stringValueCache = PrivacyFieldDefs.getDeviceId();
        String lastCacheValue = PrivacyCache.getValueWithCache(context, stringValueCache, "", "key_ph_n_dev_id");
        if (!TextUtils.isEmpty(lastCacheValue)) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "getPhDevId#cache:", lastCacheValue);
            }
            return lastCacheValue;
        }

        int strategy = PrivacyGate.getAccessStatus(stringValueCache, null);
        stringValueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return stringValueCache.getValue();
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    value = telephonyManager.getDeviceId();
                } catch (Exception ignored) {
                }
                logSystemApiCall(stringValueCache, value);
            }
        }
        // A null or case-insensitive "unknown" becomes an empty string, so it is never persisted
        // and the entry records no ID.
        if (value == null || UNKNOWN_VALUE.equalsIgnoreCase(value)) {
            value = "";
        }
        if (!TextUtils.isEmpty(value)) {
            PrivacyCache.saveValue(context, "", "key_ph_n_dev_id", value);
        }
        stringValueCache.setReadWithPermission(permissionGranted);
        stringValueCache.setValue(value);
        stringValueCache.setTimeStamp(System.currentTimeMillis());
        return stringValueCache.getValue();
    }


    /**
     * Per-slot variant of getPhDevId. Below API 23 (M), getDeviceId(int) is not called and no
     * system call is counted, so value stays empty and the entry records an empty result for that
     * index.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhDevIdIndex(@NonNull Context context, int index) {
        StringCache valueCache = PrivacyFieldDefs.getDeviceIdIndex();
        String indexString = String.valueOf(index);
        String cacheValue = PrivacyCache.getValueWithCache(context, valueCache, indexString, "key_ph_n_dev_id_index_");
        if (!TextUtils.isEmpty(cacheValue)) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "getPhDevIdIndex_", index, "#cache:", cacheValue);
            }
            return cacheValue;
        }

        int strategy = PrivacyGate.getAccessStatus(valueCache, indexString);
        valueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return valueCache.getExtrasValue(indexString);
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    value = telephonyManager.getDeviceId(index);
                } catch (Exception e) {
                }
                logSystemApiCall(valueCache, joinKeyValue(String.valueOf(index), value));
            }
        }
        if (value == null || UNKNOWN_VALUE.equalsIgnoreCase(value)) {
            value = "";
        }
        if (!TextUtils.isEmpty(value)) {
            PrivacyCache.saveValue(context, indexString, "key_ph_n_dev_id_index_", value);
        }
        valueCache.setReadWithPermission(permissionGranted);
        valueCache.putExtra(indexString, value);
        valueCache.setTimeStamp(System.currentTimeMillis());
        return valueCache.getExtrasValue(indexString);
    }

    /**
     * Reads getDeviceSoftwareVersion, with a persisted cache under key_ph_n_dev_software_version.
     * The steps match getPhDevId, except that "unknown" is not filtered out.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhDevSoftwareVersion(@NonNull Context context) {
        StringCache stringValueCache = PrivacyFieldDefs.getDeviceSoftwareVersion();
        String lastCacheValue = PrivacyCache.getValueWithCache(context, stringValueCache, "", "key_ph_n_dev_software_version");
        if (!TextUtils.isEmpty(lastCacheValue)) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "getPhDevSoftwareVersion#cache:", lastCacheValue);
            }
            return lastCacheValue;
        }

        int strategy = PrivacyGate.getAccessStatus(stringValueCache, null);
        stringValueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return stringValueCache.getValue();
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    value = telephonyManager.getDeviceSoftwareVersion();
                } catch (Exception ignored) {
                }
                logSystemApiCall(stringValueCache, value);
            }
        }
        if (value == null) {
            value = "";
        }
        if (!TextUtils.isEmpty(value)) {
            PrivacyCache.saveValue(context, "", "key_ph_n_dev_software_version", value);
        }
        stringValueCache.setReadWithPermission(permissionGranted);
        stringValueCache.setValue(value);
        stringValueCache.setTimeStamp(System.currentTimeMillis());
        return stringValueCache.getValue();
    }

    /**
     * Same shape as getBiLocation, but it reads the system-location pair from LocationCache and
     * falls back to the longitude and latitude keys in default_sharePreference.
     */
    public static synchronized String getSystemLocation(@NonNull Context context) {
        String longti = LocationCache.getSystemLongitude();
        String lati = LocationCache.getSystemLatitude();
        if (TextUtils.isEmpty(longti) || TextUtils.isEmpty(lati)) {
            longti = PreferenceUtils.getString(context, "key_system_location_longitude",
                    "", "default_sharePreference");
            lati = PreferenceUtils.getString(context, "key_system_location_latitude",
                    "", "default_sharePreference");
        }
        if (!TextUtils.isEmpty(longti) && !TextUtils.isEmpty(lati)) {
            String ti = longti + "," + lati;
            String result = AesCrypto.encryptAes(ti, AesCrypto.getKey(), AesCrypto.getIv());
            return result;
        }
        return "";
    }

    /**
     * Reads getImei, which exists from API 26 (O). On older versions no call is made and no call
     * is counted, but the empty result is still recorded on the entry. Non-empty values persist
     * under key_ph_n_ime.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhIme(@NonNull Context context) {
        StringCache stringValueCache = PrivacyFieldDefs.getImei();
        String lastCacheValue = PrivacyCache.getValueWithCache(context, stringValueCache, "", "key_ph_n_ime");
        if (!TextUtils.isEmpty(lastCacheValue)) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "getPhIme#cache:", lastCacheValue);
            }
            return lastCacheValue;
        }

        int strategy = PrivacyGate.getAccessStatus(stringValueCache, null);
        stringValueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return stringValueCache.getValue();
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    value = telephonyManager.getImei();
                } catch (Exception ignored) {
                }
                logSystemApiCall(stringValueCache, value);
            }
        }
        if (value == null) {
            value = "";
        }
        if (!TextUtils.isEmpty(value)) {
            PrivacyCache.saveValue(context, "", "key_ph_n_ime", value);
        }
        stringValueCache.setReadWithPermission(permissionGranted);
        stringValueCache.setValue(value);
        stringValueCache.setTimeStamp(System.currentTimeMillis());
        return stringValueCache.getValue();
    }

    /**
     * Per-slot getImei(int), with the same API 26 requirement. Results are kept per index string
     * in the extras and persisted under key_ph_n_ime_index_ together with that index.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhImeIndex(@NonNull Context context, int index) {
        StringCache valueCache = PrivacyFieldDefs.getImeiIndex();
        String indexString = String.valueOf(index);
        String cacheValue = PrivacyCache.getValueWithCache(context, valueCache, indexString, "key_ph_n_ime_index_");
        if (!TextUtils.isEmpty(cacheValue)) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "getPhImeIndex_", index, "#cache:", cacheValue);
            }
            return cacheValue;
        }

        int strategy = PrivacyGate.getAccessStatus(valueCache, indexString);
        valueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return valueCache.getExtrasValue(indexString);
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    value = telephonyManager.getImei(index);
                } catch (Exception ignored) {
                }
                logSystemApiCall(valueCache, joinKeyValue(String.valueOf(index), value));
            }
        }
        if (value == null) {
            value = "";
        }
        if (!TextUtils.isEmpty(value)) {
            PrivacyCache.saveValue(context, indexString, "key_ph_n_ime_index_", value);
        }
        valueCache.setReadWithPermission(permissionGranted);
        valueCache.putExtra(indexString, value);
        valueCache.setTimeStamp(System.currentTimeMillis());
        return valueCache.getExtrasValue(indexString);
    }

    /**
     * Caches one list per flags value, keyed by the decimal flags string; flags 128 uses key
     * "128". A refused gate returns the list last stored for those flags. The success flag
     * separates an exception, which returns a fresh empty list and leaves the stored list as it
     * was, from a null result, which is stored as an empty list. No permission is checked.
     */
    public static synchronized List<ApplicationInfo> getInstalledApplications(@NonNull Context context, int flags) {
        ApplicationInfoCache valueCache = PrivacyFieldDefs.getInstalledApplications();
        String flagString = String.valueOf(flags);
        int strategy = PrivacyGate.getAccessStatus(valueCache, flagString);
        valueCache.setValueStrategy(strategy);

        if (!PrivacyGate.isGrantedCode(strategy)) {
            return valueCache.getExtrasValue(flagString);
        }

        boolean success = false;
        List<ApplicationInfo> list = null;
        try {
            list = context.getPackageManager().getInstalledApplications(flags);
            success = true;
        } catch (Exception exception) {
            ExceptionUtils.logException(exception);
        }

        if (success) {
            logSystemApiCall(valueCache, list);
            valueCache.setReadWithPermission(true);
            valueCache.putExtrasValue(flagString, list == null ? new ArrayList<ApplicationInfo>() : list);
            valueCache.setTimeStamp(System.currentTimeMillis());
            return valueCache.getExtrasValue(flagString);
        } else {
            logInvalidCall(valueCache.getVisitName());
        }
        return new ArrayList<>();
    }

    /**
     * Same per-flags caching as getInstalledApplications. A null list is stored as an empty list.
     */
    public static synchronized List<PackageInfo> getInstalledPackages(@NonNull Context context, int flags) {
        PackageListCache listCache = PrivacyFieldDefs.getInstalledPackages();
        String flagString = String.valueOf(flags);
        int strategy = PrivacyGate.getAccessStatus(listCache, flagString);
        listCache.setValueStrategy(strategy);

        if (!PrivacyGate.isGrantedCode(strategy)) {
            // PackageListCache is read and written through getExtra and putExtra, with the same
            // decimal flags key that getInstalledApplications uses.
            return listCache.getExtra(flagString);
        }

        boolean success = false;
        List<PackageInfo> value = null;
        try {
            value = context.getPackageManager().getInstalledPackages(flags);
            success = true;
        } catch (Exception exception) {
            ExceptionUtils.logException(exception);
        }

        if (success) {
            logSystemApiCall(listCache, value);
            listCache.setReadWithPermission(true);
            listCache.putExtra(flagString, value == null ? new ArrayList<PackageInfo>() : value);
            listCache.setTimeStamp(System.currentTimeMillis());
            return listCache.getExtra(flagString);
        } else {
            logInvalidCall(listCache.getVisitName());
        }
        return new ArrayList<>();
    }

    /**
     * Reads the line-1 phone number under READ_PHONE_STATE, with no persisted cache, so every
     * granted call reaches TelephonyManager; an empty or failed read is still recorded.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhLine1Number(@NonNull Context context) {
        StringCache valueCache = PrivacyFieldDefs.getLine1Number();
        int strategy = PrivacyGate.getAccessStatus(valueCache, null);
        valueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return valueCache.getValue();
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    value = telephonyManager.getLine1Number();
                } catch (Exception ignored) {
                }
                logSystemApiCall(valueCache, value);
            }
        }
        if (value == null) {
            value = "";
        }
        valueCache.setReadWithPermission(permissionGranted);
        valueCache.setValue(value);
        valueCache.setTimeStamp(System.currentTimeMillis());
        return valueCache.getValue();
    }

    /**
     * Returns an empty string for every interface name, without touching the gate, the entries or
     * NetworkInterface.
     */
    public static synchronized String getEmptyInterfaceMac(@NonNull String interfaceName) throws SocketException {
        return "";
    }

    /**
     * Reads getMeid, API 26 and later, with a persisted cache under key_ph_n_mei. The flow matches
     * getPhIme, including recording an empty result on older versions.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhMei(@NonNull Context context) {
        StringCache stringValueCache = PrivacyFieldDefs.getMeid();
        String lastCacheValue = PrivacyCache.getValueWithCache(context, stringValueCache, "", "key_ph_n_mei");
        if (!TextUtils.isEmpty(lastCacheValue)) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "getPhMei#cache:", lastCacheValue);
            }
            return lastCacheValue;
        }

        int strategy = PrivacyGate.getAccessStatus(stringValueCache, null);
        stringValueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return stringValueCache.getValue();
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    value = telephonyManager.getMeid();
                } catch (Exception ignored) {
                }
                logSystemApiCall(stringValueCache, value);
            }
        }
        if (value == null) {
            value = "";
        }
        if (!TextUtils.isEmpty(value)) {
            PrivacyCache.saveValue(context, "", "key_ph_n_mei", value);
        }
        stringValueCache.setReadWithPermission(permissionGranted);
        stringValueCache.setValue(value);
        stringValueCache.setTimeStamp(System.currentTimeMillis());
        return stringValueCache.getValue();
    }

    /**
     * Per-slot getMeid(int), with the API 26 requirement. Results are stored per index string in
     * the extras and persisted under key_ph_n_mei_index_ with that index.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhMeiIndex(@NonNull Context context, int index) {
        StringCache valueCache = PrivacyFieldDefs.getMeidIndex();
        String indexString = String.valueOf(index);
        String cacheValue = PrivacyCache.getValueWithCache(context, valueCache, indexString, "key_ph_n_mei_index_");
        if (!TextUtils.isEmpty(cacheValue)) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "getPhMeiIndex_", index, "#cache:", cacheValue);
            }
            return cacheValue;
        }

        int strategy = PrivacyGate.getAccessStatus(valueCache, indexString);
        valueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return valueCache.getExtrasValue(indexString);
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    value = telephonyManager.getMeid(index);
                } catch (Exception ignored) {
                }
                logSystemApiCall(valueCache, joinKeyValue(String.valueOf(index), value));
            }
        }
        if (value == null) {
            value = "";
        }
        if (!TextUtils.isEmpty(value)) {
            PrivacyCache.saveValue(context, indexString, "key_ph_n_mei_index_", value);
        }
        valueCache.setReadWithPermission(permissionGranted);
        valueCache.putExtra(indexString, value);
        valueCache.setTimeStamp(System.currentTimeMillis());
        return valueCache.getExtrasValue(indexString);
    }

    /**
     * Gated counterpart of updateNetworkType that also returns the stored value. It uses the same
     * permission split as updateNetworkType: READ_BASIC_PHONE_STATE from API 33, READ_PHONE_STATE
     * below.
     */
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static synchronized int getPhNetType(@NonNull Context context) {
        IntValueCache intValueCache = PrivacyFieldDefs.getNetworkType();
        int strategy = PrivacyGate.getAccessStatus(intValueCache, null);
        intValueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return intValueCache.getValue();
        }

        boolean permissionGranted = false;
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.TIRAMISU) {
            permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_BASIC_PHONE_STATE);
        } else {
            permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        }
        int networkType = -1;
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    if (apiVersion >= Build.VERSION_CODES.N) {
                        networkType = telephonyManager.getDataNetworkType();
                    } else {
                        networkType = telephonyManager.getNetworkType();
                    }
                } catch (Exception ignored) {
                }
                logSystemApiCall(intValueCache, "" + networkType);
            }
        }
        // A -1 from the telephony path triggers the fallback: the subtype of an active, connected
        // mobile NetworkInfo. On a Wi-Fi-only connection, the type stays -1. A telephony result of
        // 0 or more skips this block.
        if (networkType < 0) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = networkInfo.getSubtype();
                    if (DebugLog.isDebug()) {
                        DebugLog.logInfo(TAG, "getPhNetType#subtype:" + networkType);
                    }
                }
            }
        }
        // The chosen value, including -1, passes through PrivacyDeviceUtils.getNetworkType, and
        // that result is stored and then returned through the entry.
        networkType = PrivacyDeviceUtils.getNetworkType(context,networkType);
        intValueCache.setReadWithPermission(permissionGranted);
        intValueCache.setValue(networkType);
        intValueCache.setTimeStamp(System.currentTimeMillis());
        return intValueCache.getValue();
    }

    /**
     * Returns null for an empty package name, before any gate or cache work. Entries are keyed
     * "packageName_flags"; for example, "com.example.app_64" for flags 64. Besides granted codes,
     * a strategy of exactly 2 also lets the read proceed, and any other strategy returns the
     * stored entry for that key.
     */
    @Nullable
    public static synchronized PackageInfo getPackageInfo(@NonNull Context context,
                                                           String packageName,
                                                           int flags) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageInfoCache valueCache = PrivacyFieldDefs.getPackageInfo();
        String flagApp = packageName + "_" + flags;
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "getPhPkgInfo#PACKAGE_INFO_CACHE:", packageInfoCache);
        }
        int strategy = PrivacyGate.getAccessStatus(valueCache, flagApp);
        valueCache.setValueStrategy(strategy);
        if (!(PrivacyGate.isGrantedCode(strategy)
                || strategy == 2)) {
            return valueCache.getExtra(flagApp);
        }

        PackageInfo value = null;
        try {
            value = context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception exception) {
            ExceptionUtils.logException(exception);
        }
        // Only non-null results reach the public packageInfoCache. The entry below stores the
        // result and counts the call even when the lookup threw and value is null.
        if (null != value) {
            packageInfoCache.put(flagApp, value);
        }
        logSystemApiCall(valueCache, value);
        valueCache.setReadWithPermission(true);
        valueCache.putExtra(flagApp, value);
        valueCache.setTimeStamp(System.currentTimeMillis());
        return valueCache.getExtra(flagApp);
    }

    /**
     * Reads the clipboard's primary clip with no permission check. A null clip from a successful
     * call is stored and returned. An exception, including one caused by a missing clipboard
     * service, logs an invalid call, leaves the entry unchanged and returns null.
     */
    @Nullable
    public static synchronized ClipData getPrimaryClip(@NonNull Context context) {
        ClipDataCache dataCache = PrivacyFieldDefs.getPrimaryClip();
        int strategy = PrivacyGate.getAccessStatus(dataCache, null);
        dataCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return dataCache.getValue();
        }

        ClipData clip = null;
        boolean success = false;
        try {
            clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                    .getPrimaryClip();
            success = true;
        } catch (Exception exception) {
            ExceptionUtils.logException(exception);
        }

        if (success) {
            logSystemApiCall(dataCache, clip);
            dataCache.setReadWithPermission(true);
            dataCache.setValue(clip);
            dataCache.setTimeStamp(System.currentTimeMillis());
            return dataCache.getValue();
        } else {
            logInvalidCall(dataCache.getVisitName());
        }
        return null;
    }

    /**
     * Same rule as getPrimaryClip: a null description is stored, an exception leaves the entry
     * unchanged.
     */
    @Nullable
    public static synchronized ClipDescription getPrimaryClipDescription(@NonNull Context context) {
        ClipDescriptionCache descriptionCache = PrivacyFieldDefs.getPrimaryClipDescription();
        int strategy = PrivacyGate.getAccessStatus(descriptionCache, null);
        descriptionCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return descriptionCache.getValue();
        }
        ClipDescription description = null;
        boolean success = false;
        try {
            description = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                    .getPrimaryClipDescription();
            success = true;
        } catch (Exception exception) {
            ExceptionUtils.logException(exception);
        }

        if (success) {
            logSystemApiCall(descriptionCache, description);
            descriptionCache.setReadWithPermission(true);
            descriptionCache.setValue(description);
            descriptionCache.setTimeStamp(System.currentTimeMillis());
            return descriptionCache.getValue();
        } else {
            logInvalidCall(descriptionCache.getVisitName());
        }
        return null;
    }

    /**
     * Mirrors getWifiBssid: it throws in debug mode, returns an empty string when legacy APIs are
     * off, and requires both ACCESS_WIFI_STATE and ACCESS_FINE_LOCATION. Only a non-empty SSID is
     * counted and stored; anything else returns an empty string.
     */
    public static synchronized String getSsid(@NonNull Context context) {
        if (DebugLog.isDebug()) {
            throw new RuntimeException("禁止获取SSID，方法已废弃");
        }
        if (!PrivacyApi.legacyApiEnabled) {
            return "";
        }
        StringCache stringValueCache = PrivacyFieldDefs.getSsid();
        int strategy = PrivacyGate.getAccessStatus(stringValueCache, null);
        stringValueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return stringValueCache.getValue();
        }
        String value = "";
        boolean success = false;
        boolean hasPermission = false;
        try {
            hasPermission = PackageManager.PERMISSION_GRANTED
                    == context.checkPermission(Manifest.permission.ACCESS_WIFI_STATE,
                    Process.myPid(), Process.myUid())
                    && PackageManager.PERMISSION_GRANTED
                    == context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                    Process.myPid(), Process.myUid());
        } catch (RuntimeException re) {
        }
        if (hasPermission) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = null;
                try {
                    info = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                }
                if (info != null) {
                    value = info.getSSID();
                    success = !TextUtils.isEmpty(value);
                }
            }
        }

        if (success) {
            logSystemApiCall(stringValueCache, value);
            stringValueCache.setReadWithPermission(true);
            stringValueCache.setValue(value);
            stringValueCache.setTimeStamp(System.currentTimeMillis());
            return stringValueCache.getValue();
        } else {
            logInvalidCall(stringValueCache.getVisitName());
        }
        return "";
    }

    /**
     * Reads the SIM serial number under READ_PHONE_STATE, with no persisted cache. An empty or
     * failed read is still recorded on the entry, together with the permission flag.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getSimSerialNumber(@NonNull Context context) {
        StringCache valueCache = PrivacyFieldDefs.getSimSerialNumber();
        int strategy = PrivacyGate.getAccessStatus(valueCache, null);
        valueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return valueCache.getValue();
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    value = telephonyManager.getSimSerialNumber();
                } catch (Exception ignored) {
                }
                logSystemApiCall(valueCache, value);
            }
        }
        if (value == null) {
            value = "";
        }
        valueCache.setReadWithPermission(permissionGranted);
        valueCache.setValue(value);
        valueCache.setTimeStamp(System.currentTimeMillis());
        return valueCache.getValue();
    }

    /**
     * Single-SIM counterpart of getPhSubIdIndex. It calls getSubscriberId directly instead of by
     * reflection, and persists non-empty values under key_ph_n_sub_id.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhSubId(@NonNull Context context) {
        StringCache stringValueCache = PrivacyFieldDefs.getSubscriberId();
        String lastCacheValue = PrivacyCache.getValueWithCache(context, stringValueCache, "", "key_ph_n_sub_id");
        if (!TextUtils.isEmpty(lastCacheValue)) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "getPhSubId#cache:", lastCacheValue);
            }
            return lastCacheValue;
        }

        int strategy = PrivacyGate.getAccessStatus(stringValueCache, null);
        stringValueCache.setValueStrategy(strategy);
        if (!PrivacyGate.isGrantedCode(strategy)) {
            return stringValueCache.getValue();
        }

        String value = "";
        boolean permissionGranted = false;
        permissionGranted = PrivacyDeviceUtils.checkPermissionGranted(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    value = telephonyManager.getSubscriberId();
                } catch (Exception ignored) {
                }
                logSystemApiCall(stringValueCache, value);
            }
        }
        if (value == null) {
            value = "";
        }
        // Persisting happens before the entry is updated. An empty read leaves any earlier
        // persisted value in place, while the entry itself is overwritten with the empty string.
        if (!TextUtils.isEmpty(value)) {
            PrivacyCache.saveValue(context, "", "key_ph_n_sub_id", value);
        }

        stringValueCache.setReadWithPermission(permissionGranted);
        stringValueCache.setValue(value);
        stringValueCache.setTimeStamp(System.currentTimeMillis());
        return stringValueCache.getValue();
    }
}
