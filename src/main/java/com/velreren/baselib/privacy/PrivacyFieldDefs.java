/*
 * Holds one long-lived cache object for each privacy-sensitive value the library reads: telephony
 * identifiers and numbers, MAC addresses, the Android ID, clipboard contents, installed package
 * data, Wi-Fi SSID/BSSID and network type. Each cache is built with a name, a permission string, a
 * boolean flag, an interval level and a default value. PrivacyGate.getAccessStatus uses a cache's
 * permission and interval level to choose between reading afresh and reusing what the cache holds,
 * and the installed logic's getInterval turns the level into a number of seconds. The fields are
 * private and assigned only here, so every getter hands out the same shared instance.
 */
package com.velreren.baselib.privacy;

import android.os.Build;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.model.ApplicationInfoCache;
import com.velreren.baselib.privacy.model.ClipDataCache;
import com.velreren.baselib.privacy.model.ClipDescriptionCache;
import com.velreren.baselib.privacy.model.IntValueCache;
import com.velreren.baselib.privacy.model.PackageInfoCache;
import com.velreren.baselib.privacy.model.PackageListCache;
import com.velreren.baselib.privacy.model.StringCache;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyFieldDefs {

    /**
     * Private so the class is never instantiated; the caches are reached only through the static
     * getters below.
     */
    private PrivacyFieldDefs() {

    }

    /**
     * These are platform manifest permission names; PrivacyGate passes a non-empty cache
     * permission, with the logic's context, to PrivacyDeviceUtils.checkPermissionGranted.
     */
    private static final String READ_PHONE_STATE_PERMISSION = "android.permission.READ_PHONE_STATE";
    private static final String BASIC_PHONE_STATE_PERMISSION = "android.permission.READ_BASIC_PHONE_STATE";

    private static final String WIFI_STATE_PERMISSION = "android.permission.ACCESS_WIFI_STATE";
    private static final String FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";

    /**
     * An empty permission makes TextUtils.isEmpty true in PrivacyGate.getAccessStatus, which then
     * treats the value as needing no permission and skips the grant check.
     */
    private static final String EMPTY_PERMISSION = "";

    // the integer argument is the interval level (1-4)
    private static volatile StringCache deviceId = new StringCache("deviceId", READ_PHONE_STATE_PERMISSION, false, 1,"");
    private static volatile StringCache deviceIdIndex = new StringCache("deviceIdIndex", READ_PHONE_STATE_PERMISSION, true, 1, "");
    private static volatile StringCache subscriberId = new StringCache("subscriberId", READ_PHONE_STATE_PERMISSION, false, 1,"");
    private static volatile StringCache subscriberIdIndex = new StringCache("subscriberIdIndex", READ_PHONE_STATE_PERMISSION, true, 1,"");

    /**
     * Unlike the other level-1 entries, the hardware address carries no permission to check.
     */
    private static volatile StringCache hardwareAddress = new StringCache("hardwareAddress",  EMPTY_PERMISSION, true, 1, "");

    /**
     * The default here is a fixed MAC-format string rather than the empty string the other string
     * caches use.
     */
    private static volatile StringCache wifiMacAddress = new StringCache("wifiMacAddress", WIFI_STATE_PERMISSION, false, 2,"02:00:00:00:00:00");
    private static volatile StringCache imei = new StringCache("imei", READ_PHONE_STATE_PERMISSION, false, 2,"");
    private static volatile StringCache imeiIndex = new StringCache("imeiIndex", READ_PHONE_STATE_PERMISSION, true, 2,"");
    private static volatile StringCache deviceSoftwareVersion = new StringCache("deviceSoftwareVersion", READ_PHONE_STATE_PERMISSION, false, 2,"");
    private static volatile StringCache line1Number = new StringCache("line1Number", READ_PHONE_STATE_PERMISSION, false, 2,"");
    private static volatile StringCache meid = new StringCache("meid", READ_PHONE_STATE_PERMISSION, false, 2,"");
    private static volatile StringCache meidIndex = new StringCache("meidIndex", READ_PHONE_STATE_PERMISSION, true, 2,"");
    private static volatile StringCache simSerialNumber = new StringCache("simSerialNumber", READ_PHONE_STATE_PERMISSION, false, 2,"");
    private static volatile StringCache voiceMailNumber = new StringCache("voiceMailNumber", READ_PHONE_STATE_PERMISSION, false, 2,"");
    private static volatile StringCache androidId = new StringCache("androidId", EMPTY_PERMISSION, false, 2, "");

    /**
     * Single-object caches start with a null default, while each list cache gets its own new empty
     * ArrayList, so list defaults are non-null and not shared between the two.
     */
    private static volatile ClipDataCache primaryClip = new ClipDataCache("primaryClip", EMPTY_PERMISSION, false, 3, null);
    private static volatile ClipDescriptionCache primaryClipDescription = new ClipDescriptionCache("primaryClipDescription", EMPTY_PERMISSION, false, 3, null);
    private static volatile PackageListCache installedPackages = new PackageListCache("installedPackages", EMPTY_PERMISSION, true, 3, new ArrayList<>());
    private static volatile ApplicationInfoCache installedApplications = new ApplicationInfoCache("installedApplications", EMPTY_PERMISSION, true, 3, new ArrayList<>());
    private static volatile PackageInfoCache packageInfo = new PackageInfoCache("packageInfo", EMPTY_PERMISSION, true, 3, null);

    /**
     * SSID and BSSID are tied to fine location, not to the Wi-Fi state permission used for the
     * Wi-Fi MAC.
     */
    private static volatile StringCache ssid = new StringCache("ssid", FINE_LOCATION_PERMISSION, false, 4, "");
    private static volatile StringCache bssid = new StringCache("bssid", FINE_LOCATION_PERMISSION, false, 4, "");
    /**
     * The permission is picked once, when the class is initialised: READ_BASIC_PHONE_STATE on API
     * 33 (TIRAMISU) or later, READ_PHONE_STATE otherwise; for example SDK_INT 34 gives the basic
     * permission and SDK_INT 31 the full one.
     */
    private static volatile IntValueCache networkType = new IntValueCache("networkType", Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? BASIC_PHONE_STATE_PERMISSION : READ_PHONE_STATE_PERMISSION, false, 4, 0);

    /**
     * Each getter returns the same shared instance on every call, so all callers see one cache per
     * value rather than separate copies.
     */
    public static StringCache getAndroidId() {
        return androidId;
    }

    public static StringCache getBssid() {
        return bssid;
    }

    public static StringCache getDeviceId() {
        return deviceId;
    }

    public static StringCache getDeviceIdIndex() {
        return deviceIdIndex;
    }

    public static StringCache getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }

    public static StringCache getHardwareAddress() {
        return hardwareAddress;
    }

    public static StringCache getImei() {
        return imei;
    }

    public static StringCache getImeiIndex() {
        return imeiIndex;
    }

    public static ApplicationInfoCache getInstalledApplications() {
        return installedApplications;
    }

    public static PackageListCache getInstalledPackages() {
        return installedPackages;
    }

    public static StringCache getLine1Number() {
        return line1Number;
    }

    public static StringCache getMeid() {
        return meid;
    }

    public static StringCache getMeidIndex() {
        return meidIndex;
    }

    public static IntValueCache getNetworkType() {
        return networkType;
    }

    public static PackageInfoCache getPackageInfo() {
        return packageInfo;
    }

    public static ClipDataCache getPrimaryClip() {
        return primaryClip;
    }

    public static ClipDescriptionCache getPrimaryClipDescription() {
        return primaryClipDescription;
    }

    public static StringCache getSimSerialNumber() {
        return simSerialNumber;
    }

    public static StringCache getSsid() {
        return ssid;
    }

    public static StringCache getSubscriberId() {
        return subscriberId;
    }

    public static StringCache getSubscriberIdIndex() {
        return subscriberIdIndex;
    }

    public static StringCache getVoiceMailNumber() {
        return voiceMailNumber;
    }

    public static StringCache getWifiMacAddress() {
        return wifiMacAddress;
    }
}
