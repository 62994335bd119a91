/*
 * Exposes static getters for device and phone identifiers, network and location values, clipboard
 * contents and installed-package lists, each routed by process. Every getter first rejects a null
 * Context, then calls registerContentObserver, which does nothing in the main process and
 * registers one observer on a fixed set of provider URIs in other processes. In the main process
 * the value comes from PrivacyInfoFetcher. Elsewhere it comes from QiyiApiProvider.obtain with a
 * path such as "string/getPhDevId", plus query parameters where needed. The class also keeps
 * shared static state: the agreement flag, a cached id, mini-mode preferences and a set of license
 * observers that notifyLicenseConfirmed calls in turn.
 */
package com.velreren.baselib.privacy;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.privacy.provider.QiyiApiProvider;
import com.velreren.baselib.privacy.util.AppListUtils;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;

/**
 * 隐私接口管理类
 */
public class PrivacyApi {
    /**
     * Holds MAC strings that count as no real address; the static block below fills it with three
     * entries once, when the class loads.
     */
    public static final List<String> invalidMacAddresses = new ArrayList<>();
    /** The same list under the name the device utilities use. */
    public static final List<String> INVALID_MAC_ADDRESSES = invalidMacAddresses;
    private static final String LOG_TAG = "PrivacyApi";
    /**
     * Gates getSsid and getBssid outside debug builds: while it stays false, both return an empty
     * string without reading anything.
     */
    public static boolean legacyApiEnabled = false;

    static {
        // Runs after the field initializers above, because a static block runs in source order, so
        // the list already exists here.
        invalidMacAddresses.add("02:00:00:00:00:00");
        invalidMacAddresses.add("00:00:00:00:00:00");
        invalidMacAddresses.add("0");
    }

    /**
     * Assigned only in non-main processes by registerContentObserver, and replaced each time a
     * registration attempt runs.
     */
    private static ContentObserver observer;
    /**
     * Becomes true only when every URI in registerContentObserver's list registered; while false,
     * each getter call in a non-main process tries again.
     */
    private static volatile boolean observerRegistered;
    /**
     * Boxed so that null means setPrivacyAgreed was never called, which is different from an
     * explicit false.
     */
    private static volatile Boolean privacyAgreed;
    private static volatile boolean initialized;
    /**
     * Filled on the first call to getCachedDeviceId that gets a non-empty value; an empty result
     * is not kept.
     */
    private static volatile String cachedDeviceId;
    /**
     * A copy-on-write set ignores duplicates and lets notifyLicenseConfirmed walk a snapshot, so
     * observers added or removed during a notification do not disturb that loop.
     */
    private static CopyOnWriteArraySet<ILicenseObserver> licenseObservers = new CopyOnWriteArraySet<>();

    private PrivacyApi() {

    }

    /**
     * @return PhoneInfo subId
     */
    public static String getSubIdByIndex(Context context, int subIdIndex) {
        // Each getter follows the same order: null check, observer registration, then a
        // main-process branch or a cross-process query. A null Context returns an empty string
        // without logging beyond isContextValid.
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhSubIdIndex(context, subIdIndex);
        } else {
            // The index goes into the query string as decimal text, e.g. index 1 gives
            // "string/getPhSubIdIndex?index=1".
            return QiyiApiProvider.obtain(context, "string/getPhSubIdIndex?index=" + subIdIndex);
        }
    }

    /**
     * @return PhoneInfo VoiceMailNumber
     */
    public static String getVoiceMailNumber(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhVoiceMail(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhVoiceMailNum");
        }
    }

    /**
     * @return PhoneInfo mac
     */
    public static String getWhiteMacByInterface(Context paramContext, String interfaceName) throws SocketException {
        // isPrivacyBlocked returns true for every input, so as written this method returns an
        // empty string here and the lookup below is not reached.
        if (isPrivacyBlocked(paramContext)) {
            return "";
        }
        // An empty or null interface name returns an empty string before any observer registration
        // or lookup.
        if (!isContextValid(paramContext) || TextUtils.isEmpty(interfaceName))
            return "";
        registerContentObserver(paramContext);
        if (PrivacyGate.isMainProcess(paramContext)) {
            return PrivacyInfoFetcher.getWhiteMacAddress(paramContext, interfaceName);
        } else {
            return QiyiApiProvider.obtain(paramContext, "string/getPhWhiteMac?interfaceName=" + interfaceName);
        }
    }

    /**
     * @return PhoneInfo mac
     */
    public static String getWifiMac(Context paramContext) {
        // Because isPrivacyBlocked returns true, getWifiMac returns an empty string at this point,
        // and so do getWifiMacGuarded and getPhWifiMac, which delegate to it.
        if (isPrivacyBlocked(paramContext)) {
            return "";
        }
        if (!isContextValid(paramContext))
            return "";

        registerContentObserver(paramContext);
        if (PrivacyGate.isMainProcess(paramContext)) {
            return PrivacyInfoFetcher.getWifiMacAddress(paramContext);
        } else {
            return QiyiApiProvider.obtain(paramContext, "string/getPhWifiMac");
        }
    }

    /**
     * 这个方法和getWifiMac功能完全一样
     */
    public static String getWifiMacGuarded(Context paramContext) {
        // Repeats the block check that getWifiMac makes itself, so the result is the same as
        // calling getWifiMac directly.
        if (isPrivacyBlocked(paramContext)) {
            return "";
        }
        return getWifiMac(paramContext);
    }

    /**
     * @deprecated 方法已废弃，调试模式下调用会抛出异常
     */
    @Deprecated
    public static String getSsid(Context context) {
        // The debug check comes before the legacyApiEnabled check, so a debug build throws even
        // when the flag is true.
        if (DebugLog.isDebug()) {
            throw new RuntimeException("禁止获取SSID，方法已废弃");
        }
        // In release builds with the flag off, this returns before the Context is even checked.
        if (!legacyApiEnabled) {
            return "";
        }

        if (!isContextValid(context)) {
            return "";
        }
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getSsid(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getSSID");
        }
    }

    /**
     * @deprecated 方法已废弃，调试模式下调用会抛出异常
     */
    @Deprecated
    public static String getBssid(Context context) {
        if (DebugLog.isDebug()) {
            throw new RuntimeException("禁止获取BSSID，方法已废弃");
        }
        if (!legacyApiEnabled) {
            return "";
        }

        if (!isContextValid(context)) {
            return "";
        }

        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getWifiBssid(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getBSSID");
        }

    }

    /**
     * appId 与 actionId 以 "@" 拼成复合字符串后查询
     *
     * @return scene state
     */
    public static String getSceneState(Context paramContext, String appId, String actionId) {
        // Unlike the string getters, bad input here yields the literal text "false", not an empty
        // string.
        if (!isContextValid(paramContext) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(actionId)) {
            return "false";
        }
        // The two ids are joined with "@", e.g. appId "a1" and actionId "b2" give "a1@b2", and
        // that key is passed to both branches.
        String compoundKey = appId + "@" + actionId;
        registerContentObserver(paramContext);
        if (PrivacyGate.isMainProcess(paramContext)) {
            return PrivacyInfoFetcher.getSceneTypeState(paramContext, compoundKey);
        } else {
            return QiyiApiProvider.obtain(paramContext, "string/getSceneState?type=" + compoundKey);
        }

    }

    /**
     * 设置隐私保护逻辑对象
     */
    public static void setLogic(IPrivacyLogic logic) {
        // Stores the logic in PrivacyGate, which isPrivacyReady, isLicensed and
        // isMacAddressEnabled all read from.
        PrivacyGate.setPrivacyLogic(logic);
    }

    /**
     * Returns null until setPrivacyAgreed has run once in this process; the value is held in
     * memory only.
     */
    public static Boolean getPrivacyAgreed() {
        return privacyAgreed;
    }

    /**
     * 记录用户是否已经同意
     */
    public static void setPrivacyAgreed(boolean agreed) {
        privacyAgreed = agreed;
    }

    /**
     * 是否已获得许可
     */
    public static boolean isPrivacyReady() {
        // Reports the same PrivacyGate answer as isLicensed.
        return PrivacyGate.isLicensed();
    }

    /**
     * 初始化隐私保护逻辑
     */
    public static void initPrivacy(Context context) {
        if (!isContextValid(context)) {
            return;
        }
        // Only refreshes the network type; a null Context returns early and leaves it untouched.
        PrivacyInfoFetcher.updateNetworkType(context);
    }

    private static boolean isContextValid(Context context) {
        if (context == null) {
            // Logs at error level but does not throw, so callers get their own empty default.
            DebugLog.e(LOG_TAG, "check Context is NULL!");
            return false;
        }
        return true;
    }

    /**
     * 清理存储狭义隐私政策的 SharePreference 文件
     */
    public static void clearPrivacyPolicy(Context context) {
        // The mini-mode flag is stored under the same preference file name, so clearing it here
        // also makes isMiniMode read its default of false afterwards.
        PreferenceUtils.clear(context, "qy_private_policy");
    }

    public static boolean isMiniMode(@NonNull Context context) {
        try {
            // A missing key reads as false, and any exception from the preference read is logged
            // and also yields false.
            return PreferenceUtils.getBoolean(context, "key_app_mini_mode", false, "qy_private_policy");
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return false;
    }

    public static void setMiniMode(@NonNull Context context, boolean miniMode) {
        try {
            // Any exception from the write is logged and swallowed, so a failed write leaves the
            // previous value in place without telling the caller.
            PreferenceUtils.putBoolean(context, "key_app_mini_mode", miniMode, "qy_private_policy", true);
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * 首次获取后缓存结果
     */
    public static String getCachedDeviceId(@NonNull Context paramContext) {
        // Once a non-empty value is cached, later calls return it without touching the Context.
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        } else {
            // The value comes from PrivacyInfoFetcher.getCurrentProcessName and is stored even
            // when empty. Because an empty cache fails the check above, the next call asks again.
            String ret = PrivacyInfoFetcher.getCurrentProcessName(paramContext);
            cachedDeviceId = ret;
        }
        return cachedDeviceId;
    }

    /**
     * @return PhoneInfo AndroidId
     */
    public static String getAndroidId(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhAndId(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhAndId");
        }
    }

    /***
     * 获取手机百度地图GPS
     * @deprecated 已废弃
     * @param context 上下文对象
     * @return String 保护后手机百度地图GPS
     */
    @Deprecated
    public static String getBdGps(Context context) {
        if (!isContextValid(context)) return "";
        // Registration runs before the process check in every getter, but it returns early in the
        // main process, so only other processes register.
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getBiLocation(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhBdGps");
        }
    }

    /**
     * @return PhoneInfo DeviceId
     */
    public static String getDevId(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhDevId(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhDevId");
        }
    }

    /**
     * 按卡槽索引获取某一个卡槽的deviceId
     */
    public static String getDeviceIdByIndex(Context context, int slotIndex) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhDevIdIndex(context, slotIndex);
        } else {
            // The slot index is sent as decimal text, e.g. slot 0 gives
            // "string/getDeviceIdIndex?index=0".
            return QiyiApiProvider.obtain(context, "string/getDeviceIdIndex?index=" + slotIndex);
        }
    }

    /**
     * @return PhoneInfo SoftwareVersion
     */
    public static String getSoftwareVersion(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhDevSoftwareVersion(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhDevSoftwareVersion");
        }
    }

    /***
     * 获取android系统定位信息
     * @param context 上下文对象
     * @return String 保护后android系统定位信息
     */
    @Deprecated
    public static String getGps(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getSystemLocation(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhGps");
        }
    }

    /**
     * @return PhoneInfo Imei
     */
    public static String getImei(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhIme(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhIme");
        }
    }

    /**
     * 按卡槽索引获取 Imei
     */
    public static String getImeiByIndex(Context context, int mSlotId) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhImeIndex(context, mSlotId);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhImeIndex?index=" + mSlotId);
        }
    }

    /**
     * @return PhoneInfo AppList(Application)
     */
    public static List<ApplicationInfo> getInstalledApps(Context context, int pkgFlag) {
        if (!isContextValid(context)) {
            // Returns a new empty list instead of null, so callers can iterate the result without
            // a null check.
            return new ArrayList<>();
        }
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getInstalledApplications(context, pkgFlag);
        } else {
            // The provider result is typed by the caller's target, so this list comes from the
            // "insali" path. A null answer is replaced with an empty list below.
            List<ApplicationInfo> applicationInfos = QiyiApiProvider.obtain(context, "insali/getPhInsAli?flag=" + pkgFlag);
            if (applicationInfos != null) {
                return applicationInfos;
            } else {
                return new ArrayList<>();
            }
        }
    }

    public static List<String> getAppList(Context paramContext) {
        return AppListUtils.getAppList(paramContext);
    }

    /**
     * @return PhoneInfo AppList(Package info)
     */
    public static List<PackageInfo> getInstalledPackages(Context context, int pkgFlag) {
        if (!isContextValid(context)) {
            return new ArrayList<>();
        }
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getInstalledPackages(context, pkgFlag);
        } else {
            // The same null-to-empty rule as getInstalledApps applies, so this method never
            // returns null.
            List<PackageInfo> packageInfos = QiyiApiProvider.obtain(context, "inspkg/getPhInsPkg?flag=" + pkgFlag);
            if (packageInfos != null) {
                return packageInfos;
            } else {
                return new ArrayList<>();
            }
        }
    }

    /**
     * @return PhoneInfo LineNumber
     */
    public static String getLineNumber(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhLine1Number(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhLineNum");
        }
    }

    /**
     * 等价于 getWhiteMacByInterface
     */
    public static String getWhiteMac(Context paramContext, String interfaceName) throws SocketException {
        if (isPrivacyBlocked(paramContext)) {
            return "";
        }
        return getWhiteMacByInterface(paramContext, interfaceName);
    }

    /**
     * @return PhoneInfo Mei
     */
    public static String getMei(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhMei(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhMei");
        }
    }

    /**
     * 按卡槽索引获取 Mei
     */
    public static String getMeiByIndex(Context context, int slotId) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhMeiIndex(context, slotId);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhMeiIndex?index=" + slotId);
        }
    }

    /**
     * @return PhoneInfo NetType
     */
    public static int getNetType(Context context) {
        // -1 marks a null Context, which keeps it distinct from the 0 used below when a
        // cross-process answer cannot be read.
        if (!isContextValid(context)) return -1;
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhNetType(context);
        } else {
            // The provider answers with text: "1" parses to 1, while an empty string skips parsing
            // and "abc" throws. That exception is logged, and both cases return 0.
            String ret = QiyiApiProvider.obtain(context, "string/getPhNetType");
            int nType = 0;
            try {
                if (!TextUtils.isEmpty(ret)) {
                    nType = Integer.parseInt(ret);
                }
            } catch (Exception e) {
                ExceptionUtils.logException(e);
            }
            return nType;
        }
    }

    /**
     * @return PhoneInfo PackageInfo
     */
    @Nullable
    public static PackageInfo getPackageInfo(Context context, String packageName, int pkgFlag) {
        // Unlike most getters here, invalid input gives null, matching the Nullable contract.
        if (!isContextValid(context) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPackageInfo(context, packageName, pkgFlag);
        } else {
            // The package name and flag share one "flag" parameter joined by a comma, e.g.
            // "com.example.app" and 0 give "pkginfo/getPhPkgInfo?flag=com.example.app,0".
            return QiyiApiProvider.obtain(context, "pkginfo/getPhPkgInfo?flag=" + packageName + "," + pkgFlag);
        }
    }

    /**
     * @return PhoneInfo ClipData
     */
    @Nullable
    public static ClipData getClipData(Context context) {
        // A null Context gives null, and the cross-process branch may also return null, so callers
        // must check the result.
        if (!isContextValid(context)) return null;
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPrimaryClip(context);
        } else {
            return QiyiApiProvider.obtain(context, "pmclip/getPhPmClip");
        }
    }

    /**
     * @return PhoneInfo ClipDescription
     */
    @Nullable
    public static ClipDescription getClipDescription(Context context) {
        if (!isContextValid(context)) return null;
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPrimaryClipDescription(context);
        } else {
            return QiyiApiProvider.obtain(context, "pmdes/getPhPmDes");
        }
    }

    /**
     * @return PhoneInfo SimSerialNumber
     */
    public static String getSimSerialNumber(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getSimSerialNumber(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhSimSerialNum");
        }
    }

    /**
     * @return PhoneInfo SubId
     */
    public static String getSubId(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyGate.isMainProcess(context)) {
            return PrivacyInfoFetcher.getPhSubId(context);
        } else {
            return QiyiApiProvider.obtain(context, "string/getPhSubId");
        }
    }

    /**
     * @return privacy state, false:不保护；true:保护
     */
    public static boolean isPrivacyBlocked(Context paramContext) {
        // Ignores its argument and returns true for every call, so every method that checks it
        // returns its empty default.
        return true;
    }

    /**
     * 隐私信息缓存时间
     *
     * @param type 隐私信息类型
     * @return Expired time on seconds
     */
    public static long getCacheTtl(int type) {
        // The result is in seconds: type 1 or 2 gives 3600, type 4 gives 600, and any other type,
        // including 3 or 0, gives 0.
        if (type == 1) {
            return 60 * 60;
        } else if (type == 2) {
            return 60 * 60;
        } else if (type == 4) {
            return 10 * 60;
        } else {
            return 0;
        }
    }

    private static void registerContentObserver(Context paramContext) {
        // These paths match the ones the getters pass to QiyiApiProvider.obtain, without query
        // strings. With registration counted per entry, the flag below needs all of them to
        // succeed.
        String[] uriList = {"string/getPhDevId",
                "string/getDeviceIdIndex",
                "string/getPhDevSoftwareVersion",
                "string/getPhMac",
                "string/getPhWhiteMac",
                "string/getPhIme",
                "string/getPhImeIndex",
                "string/getPhLineNum",
                "string/getPhMei",
                "string/getPhMeiIndex",
                "string/getPhNetType",
                "string/getPhSimSerialNum",
                "string/getPhSubId",
                "string/getPhSubIdIndex",
                "string/getPhVoiceMailNum",
                "string/getPhWifiMac",
                "string/getPhAndId",
                "string/getPhGps",
                "string/getPhBdGps",
                "string/getSSID",
                "string/getBSSID",
                "pmclip/getPhPmClip",
                "pmdes/getPhPmDes",
                "inspkg/getPhInsPkg",
                "insali/getPhInsAli",
                "pkginfo/getPhPkgInfo",
                "string/getSceneState"};
        // The checks run in this order: a null Context, the main process and an earlier full
        // registration all return before any observer is created.
        if (paramContext == null) {
            DebugLog.e(LOG_TAG, "registerContentObserver context is NULL");
            return;
        } else if (PrivacyGate.isMainProcess(paramContext)) {
            DebugLog.d(LOG_TAG, "main process or observer already registered");
            return;
        } else if (observerRegistered) {
            DebugLog.w(LOG_TAG, "has register for other process");
            return;
        }
        // The observer is built on the main looper, so its callbacks run on the main thread
        // whatever thread called the getter.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
            }
        };
        ContentResolver cr = paramContext.getContentResolver();

        DebugLog.d(LOG_TAG, "register content observer for other process");
        int regCount = 0;
        // Each path is turned into a provider URI and registered without descendants (false), so
        // only that exact URI notifies.
        for (int i = 0; i < uriList.length; i++) {
            Uri uri = QiyiApiProvider.buildUri(paramContext, uriList[i]);
            // A null resolver skips the registration and leaves the count short, so the flag stays
            // false.
            if (cr != null) {
                try {
                    cr.registerContentObserver(uri, false, observer);
                    regCount++;
                } catch (SecurityException se) {
                    ExceptionUtils.logException(se);
                } catch (RuntimeException re) {
                    ExceptionUtils.logException(re);
                }
            }
        }
        // 只有全部注册成功才标记为已注册
        if (regCount == uriList.length) {
            // If even one registration threw, this is skipped, and the next getter call repeats
            // the whole loop with a new observer.
            observerRegistered = true;
            DebugLog.i(LOG_TAG, "register Done");
        }
    }

    public static void addLicenseObserver(ILicenseObserver observer) {
        // A null observer is ignored, so the set never holds null; adding the same observer twice
        // keeps one entry.
        if (observer != null) {
            licenseObservers.add(observer);
        }
    }

    public static void removeLicenseObserver(ILicenseObserver observer) {
        if (observer != null) {
            licenseObservers.remove(observer);
        }
    }

    public static void notifyLicenseConfirmed() {
        // Observers are called on the caller's thread, in the set's iteration order.
        for (ILicenseObserver observer : licenseObservers) {
            if (observer == null) {
                continue;
            }
            try {
                // A Throwable from one observer is logged and the loop goes on, so the observers
                // after it still get onConfirm.
                observer.onConfirm();
            } catch (Throwable t) {
                ExceptionUtils.logThrowable(t);
            }
        }
    }

    /**
     * Whether the user has licensed the app (agreed to the privacy policy), as the privacy logic answers; true
     * while no logic is set.
     */
    public static boolean isLicensed() {
        return PrivacyGate.isLicensed();
    }

    /** The app runs in its restricted (mini) mode, with the privacy policy not agreed in full. */
    public static boolean isRestrictedMode(Context context) {
        // A null Context gives false without reading preferences, where isMiniMode itself requires
        // a non-null Context.
        return context != null && isMiniMode(context);
    }

    /** Reading the MAC address is switched on by the privacy read switch. */
    public static boolean isMacAddressEnabled() {
        return PrivacyGate.isPrivacyGetEnabled();
    }

    /** The MAC address may not be read before the app is licensed. */
    public static boolean isMacAddressRestricted(Context context) {
        // The Context is not used; the answer is simply the negation of isLicensed.
        return !isLicensed();
    }

    public static boolean isMacAddressBlocked(Context context) {
        return isMacAddressRestricted(context);
    }

    // The device values under the names other modules read them by.

    public static String getDeviceId(Context context) {
        // The methods from here down only delegate, so each one keeps the null handling and
        // defaults of the method it calls.
        return getDevId(context);
    }

    public static String getTelephonyDeviceId(Context context) {
        return getDevId(context);
    }

    /** From Android O the IMEI has its own call. */
    public static String getTelephonyIdForO(Context context) {
        return getImei(context);
    }

    /** From Android O a CDMA phone's id is its MEID. */
    public static String getDeviceIdForO(Context context) {
        return getMei(context);
    }

    public static String getFallbackImei(Context context) {
        // Always asks for slot 0 through the indexed IMEI lookup.
        return getImeiByIndex(context, 0);
    }

    /** The subscriber id (IMSI). */
    public static String getDeviceIdentifier(Context context) {
        return getSubId(context);
    }

    public static String getSupplementaryId(Context context) {
        return getSubId(context);
    }

    public static String getDeviceInfo(Context context) {
        return getAndroidId(context);
    }

    public static String getLegacyDeviceId(Context context) {
        // Returns the value cached by getCachedDeviceId, so after the first non-empty result it no
        // longer depends on the Context.
        return getCachedDeviceId(context);
    }

    public static String getLegacyInfo(Context context) {
        // Unlike the other delegates, this one skips the Context check and observer registration
        // and hands the Context straight to PrivacyDataCodec.
        return com.velreren.baselib.privacy.device.PrivacyDataCodec.buildEncryptedInfo(context);
    }

    public static String getPhWifiMac(Context context) {
        return getWifiMac(context);
    }

    public static String getMacByInterface(Context context, String interfaceName) throws SocketException {
        // Goes through getWhiteMac, so the block check runs again before getWhiteMacByInterface
        // does.
        return getWhiteMac(context, interfaceName);
    }

    public static String getMacAddressByInterface(Context context, String interfaceName) throws SocketException {
        // Same path as getMacByInterface: both names return whatever getWhiteMac returns.
        return getWhiteMac(context, interfaceName);
    }

    public interface ILicenseObserver {
        void onConfirm();
    }
}
