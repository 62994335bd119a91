/*
 * Collects device and app attributes for pingback parameters: identifiers from DeviceIdManager and
 * PrivacyApi, IMEI and Wi-Fi MAC, model, OS version, screen resolution and app version, plus
 * random and salted ids. Methods that need a Context but take none read it from AppContextHolder
 * and return an empty string when it is absent. Android ID, IMEI, MAC, resolution and version name
 * are cached in volatile static fields, and a cached value is reused only when non-empty, so an
 * empty result is looked up again on the next call. IMEI and MAC are gated by API level,
 * PrivacyGuard and a runtime permission before any lookup.
 */
package org.velreren.android.pingback.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.deviceid.DeviceIdManager;

import com.velreren.baselib.privacy.PrivacyApi;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;

import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.internal.PrivacyGuard;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.util.HashUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DeviceInfoUtils {

    private static final String logTag = "b";

    /**
     * Addresses from the Wi-Fi lookup that getWifiMacAddress rejects, sending it to the
     * network-interface scan instead.
     */
    private static final ArrayList<String> invalidMacAddresses;

    /**
     * These caches are written without locking; concurrent callers may each compute a value and
     * the last write wins.
     */
    private static volatile String cachedDeviceId = null;
    private static volatile String cachedMacAddress = null;
    private static volatile String cachedVersionName = null;
    private static volatile String cachedImei = null;
    private static volatile String cachedResolution = null;

    static {
        invalidMacAddresses = new ArrayList<>(2);
        invalidMacAddresses.add("02:00:00:00:00:00");
        invalidMacAddresses.add("0");
    }
    private DeviceInfoUtils() {}

    /**
     * Returns the Android ID from PrivacyApi, kept after the first non-empty read. A
     * SecurityException or a null result becomes an empty string, which does not count as cached,
     * so the lookup repeats on the next call.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        Context context = AppContextHolder.getAppContext();
        // Nothing is cached here, so a later call made once the application context is set can
        // still succeed.
        if (context == null) {
            return "";
        }

        try {
            cachedDeviceId = PrivacyApi.getAndroidId(context);
        } catch (SecurityException e) {
            cachedDeviceId = "";
        }

        if (cachedDeviceId == null) {
            cachedDeviceId = "";
        }

        return cachedDeviceId;
    }

    @NonNull
    public static String getPrimaryId(Context context) {
        if (context == null) {
            return "";
        }
        String id = DeviceIdManager.getDeviceId(context);
        return id != null ? id : "";
    }

    @NonNull
    public static String generateSaltedHash(@Nullable String salt) {
        // The seed joins the salt (null treated as empty), the current time in milliseconds and a
        // random int, so two calls with the same salt still give different hashes.
        String seed = (salt == null ? "" : salt) + String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt());
        String hash = HashUtils.computeHash(seed);
        return hash != null ? hash : "";
    }

    @NonNull
    public static String generateRandomId() {
        // Math.random() is in [0, 1), so hexLong1 falls in [1e11, 1e12); for example 0.5 gives
        // 549999999999. Every value in that range is eight base-36 digits, since 36^7 is below
        // 1e11 and 36^8 is above 1e12.
        long hexLong1 = (long) (Math.random() * 8.99999999999E11 + 1E11);
        long hexLong2 = System.currentTimeMillis();
        String part2 = Long.toString(hexLong1, 36);
        // The id is the random value shifted by the clock, followed by the raw random value, both
        // written in base 36.
        String part1 = Long.toString(hexLong1 + hexLong2, 36);
        return (part1 + part2).toLowerCase();
    }

    public static long getUptimeMillis() {
        return PingbackUtils.getUptimeMillis();
    }

    @NonNull
    public static String getBootId() {
        return PingbackUtils.getBootId();
    }

    /**
     * Scans the network interfaces for one named exactly interFace and asks PrivacyApi for its
     * MAC; an empty name or no match gives an empty string.
     */
    private static String getMacByInterfaceName(String interFace) throws SocketException {
        if (TextUtils.isEmpty(interFace)) {
            return "";
        }
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface netWork = interfaces.nextElement();
            String name = netWork.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (name.equals(interFace)) {
                return PrivacyApi.getWhiteMac(AppContextHolder.getAppContext(), name);
            }
        }
        return "";
    }

    /**
     * wlan0 is tried first and eth0 only when wlan0 yields nothing. SocketException from the scan
     * is an IOException, so it lands in the same catch and yields an empty string.
     */
    private static String getMacByInterfaces() {
        try {
            String macAddr = getMacByInterfaceName("wlan0");
            PingbackLogger.log(logTag, "getMacAddrByInterfaceName: wlan0", macAddr);
            if (TextUtils.isEmpty(macAddr)) {
                macAddr = getMacByInterfaceName("eth0");
                PingbackLogger.log(logTag, "getMacAddrByInterfaceName: eth0", macAddr);
            }
            return macAddr;
        } catch (IOException | SecurityException ex) {
            PingbackLogger.logException(logTag, ex);
            return "";
        }

    }

    /**
     * Fills outDisplayMetrics in place; if the context, window manager or display is missing, or
     * reading fails, the object is left as the caller created it.
     */
    private static void readDisplayMetrics(Context context, DisplayMetrics outDisplayMetrics) {
        if (context == null) {
            return;
        }

        Display display = null;

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            }
        } catch (Exception ex) {
            PingbackLogger.logException("getMetricsCompat", ex);
        }
        if (display != null) {
            // From API 17 the real metrics are read, giving the full size of the display rather
            // than the area left for app content.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    display.getRealMetrics(outDisplayMetrics);
                } catch (RuntimeException ex) {
                    PingbackLogger.logException("getMetricsCompat", ex);
                }

            } else {
                display.getMetrics(outDisplayMetrics);
            }
        }
    }

    public static String getDeviceModel() {
        String model = Build.MODEL;
        // When Build.MODEL is empty the system properties are consulted instead.
        return TextUtils.isEmpty(model) ? getMarketName() : model;
    }

    /**
     * Reads the system property ro.product.marketname through reflection on the hidden
     * SystemProperties class, then ro.product.model if the first is empty. Any reflection failure
     * is logged and the empty string is returned; an absent property also gives empty because that
     * is the default passed in.
     */
    @SuppressLint("PrivateApi")
    public static String getMarketName() {
        String marketName = "";
        try {
            Class<?> systemPropertiesClass =
                    Class.forName("android.os.SystemProperties");
            Method getMethod =
                    systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            marketName = (String) getMethod.invoke(systemPropertiesClass,
                    "ro.product.marketname", "");
            if (TextUtils.isEmpty(marketName)) {
                marketName = (String) getMethod.invoke(systemPropertiesClass,
                        "ro.product.model", "");
            }
        } catch (InvocationTargetException e) {
            PingbackLogger.logException("getXiaoMiDeviceName", e);
        } catch (NoSuchMethodException e) {
            PingbackLogger.logException("getXiaoMiDeviceName", e);
        } catch (IllegalAccessException e) {
            PingbackLogger.logException("getXiaoMiDeviceName", e);
        } catch (ClassNotFoundException e) {
            PingbackLogger.logException("getXiaoMiDeviceName", e);
        }

        return marketName;
    }

    /**
     * Checks the permission for this process's own pid and uid; false for a null context or an
     * empty permission name.
     */
    private static boolean hasPermission(Context context, String permission) {
        return context != null && !TextUtils.isEmpty(permission) &&
                context.checkPermission(permission,
                        android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns empty above Android 9 without any lookup, and when PrivacyGuard disallows it; that
     * check comes before the cache, so a cached IMEI is not returned once privacy is denied.
     */
    @SuppressLint({"MissingPermission", "HardwareIds" })
    public static String getImei() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return "";
        }
        if (!PrivacyGuard.isAllowed()) {
            return "";
        }
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }

        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return "";
        }

        String imei = "";
        // Without READ_PHONE_STATE the lookup is skipped and an empty value is stored, which the
        // next call retries.
        if (hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE")) {
            try {
                imei = PrivacyApi.getDevId(context);
            } catch (SecurityException ex) {
                PingbackLogger.logException(logTag, ex);
            }
        }
        cachedImei = imei != null ? imei : "";
        return cachedImei;
    }

    @NonNull
    public static String getSecondaryId(Context context) {
        if (context == null) {
            return "";
        }
        String id = DeviceIdManager.getIqid(context);

        return id != null ? id : "";
    }

    @NonNull
    public static String getSerialId(Context context) {
        if (context == null) {
            return "";
        }
        String id = DeviceIdManager.getOaid(context);

        return id != null ? id : "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getWifiMacAddress() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return "";
        }
        if (!PrivacyGuard.isAllowed()) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedMacAddress)) {
            return cachedMacAddress;
        }

        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return "";
        }

        String macAddr = "";
        if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            try {
                macAddr = PrivacyApi.getWifiMacGuarded(context);
            } catch (SecurityException ex) {
                PingbackLogger.logException(logTag, ex);
            }
        }

        // Both an empty result and a listed value such as "0" trigger the scan of wlan0 then eth0.
        if (TextUtils.isEmpty(macAddr) || invalidMacAddresses.contains(macAddr)) {
            macAddr = getMacByInterfaces();
        }

        cachedMacAddress = macAddr != null ? macAddr : "";
        return cachedMacAddress;
    }

    @NonNull
    public static String getLimitedFlag(Context context) {
        if (context == null) {
            return "0";
        }
        return PrivacyApi.isMiniMode(context) ? "1" : "0";
    }

    public static String getDeviceModelName() {
        return DeviceInfoUtils.getDeviceModel();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Formats as larger*smaller so orientation does not matter: 1080 wide by 2400 high gives
     * "2400*1080". If the metrics could not be read, both sides stay 0 and "0*0" is cached, since
     * it is not empty.
     */
    public static String getResolution() {
        if (!TextUtils.isEmpty(cachedResolution)) {
            return cachedResolution;
        }
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return "";
        }

        DisplayMetrics dm = new DisplayMetrics();
        DeviceInfoUtils.readDisplayMetrics(context, dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        cachedResolution = String.valueOf(Math.max(width, height)) + "*" + String.valueOf(Math.min(width, height));
        return cachedResolution;
    }

    @NonNull
    public static String getSystemIdentifier() {
        return PingbackUtils.getSystemIdentifier();
    }

    @NonNull
    public static String getSystemSignature(String key) {
        return PingbackUtils.getSystemSignature(key);
    }

    /**
     * Caches the versionName of this app's own package; NameNotFoundException is logged and an
     * empty string is returned.
     */
    public static String getAppVersion() {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        Context appContext = AppContextHolder.getAppContext();
        if (appContext == null) {
            return "";
        }

        try {
            PackageManager pm = appContext.getPackageManager();
            if (pm != null) {
                PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), 0);
                if (info != null) {
                    cachedVersionName = info.versionName;
                    return info.versionName;
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            PingbackLogger.logException(logTag, ex);
        }

        return "";
    }
}
