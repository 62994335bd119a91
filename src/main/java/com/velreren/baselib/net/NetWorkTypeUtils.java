/*
 * Answers questions about the device's connection through Android's ConnectivityManager,
 * TelephonyManager and WifiManager, and turns the answers into NetworkStatus values, short labels
 * and numeric string codes. Nearly every query starts from getActiveNetworkInfo, which prefers the
 * active network and otherwise scans all networks with findConnectedNetworkInfo; a null result
 * there is read as "offline". Type 1 is treated as Wi-Fi, and for other types the mobile
 * generation comes from the subtype number PrivacyApi.getNetType returns. The Cached variants
 * share static fields that are filled on the first non-empty lookup and then kept until
 * setCachedNetworkInfo or setCachedDeviceId replaces them.
 */
package com.velreren.baselib.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.RequiresPermission;

import com.velreren.baselib.privacy.PrivacyApi;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.ApplicationHolder;
import org.velreren.basecore.utils.ExceptionUtils;

public class NetWorkTypeUtils {
    /**
     * Returned when no connected network is found. getNetworkClass also returns it for a missing
     * TelephonyManager, an unlisted subtype and any type other than 0 and 1, so the code alone
     * does not mean offline there.
     */
    private static final String NO_NETWORK_CODE = "-1";
    private static final String TAG = "NetWorkTypeUtils";
    /**
     * Returned by the code methods only for a null Context, which keeps that case apart from a
     * real absence of connection ("-1").
     */
    private static final String UNKNOWN_TYPE_CODE = "-999";
    /**
     * Shared snapshot read by getCachedNetworkInfo and every Cached method. Null means not yet
     * known, so the next cached call queries the system again.
     */
    private static NetworkInfo cachedNetworkInfo;
    /**
     * Filled lazily by getCachedDeviceId. Null or empty counts as unset, so an empty lookup result
     * is fetched again on the next call.
     */
    private static String cachedDeviceId;

    /**
     * Subtype number that the three mobile switches group with LTE as 4G. It is public, unlike
     * MOBILE_5G_TYPE.
     */
    public static final int MOBILE_4G_TYPE = 19;
    private static final int MOBILE_5G_TYPE = 20;

    public static boolean isNetworkOff(NetworkStatus nt) {
        return nt == NetworkStatus.OFF;
    }

    /**
     * Queries the live connection on every call. isCachedWifi reads the shared snapshot instead.
     */
    public static boolean isWifiConnected(Context context) {
        return getCurrentNetworkStatus(context) == NetworkStatus.WIFI;
    }

    public static boolean isWifi(NetworkStatus status) {
        return status == NetworkStatus.WIFI;
    }

    public static boolean isCachedWifi(Context context) {
        return getCachedNetworkStatus(context) == NetworkStatus.WIFI;
    }

    /**
     * Launches through the global application object, so no Context argument is needed.
     */
    public static void openWirelessSettings() {
        ApplicationHolder.application.startActivity(new Intent("android.settings.WIRELESS_SETTINGS").setFlags(268435456));
    }

    /**
     * Replaces the snapshot used by all Cached methods. Passing null makes the next cached call
     * query the live connection again.
     */
    public static void setCachedNetworkInfo(NetworkInfo cachedNetworkInfo1) {
        cachedNetworkInfo = cachedNetworkInfo1;
    }

    /**
     * Calls setWifiEnabled only when the requested state differs from the current one, so a
     * matching request makes no system call. A missing WifiManager is ignored without any report.
     */
    @RequiresPermission("android.permission.CHANGE_WIFI_STATE")
    public static void setWifiEnabled(boolean enabled) {

            WifiManager wifiManager = (WifiManager) ApplicationHolder.application.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && enabled != wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(enabled);
            }

    }

    /**
     * Overrides the value getCachedDeviceId returns. Null or empty makes it look up through
     * PrivacyApi again.
     */
    public static void setCachedDeviceId(String cachedDeviceId1) {
        cachedDeviceId = cachedDeviceId1;
    }

    /**
     * Returns the network to treat as current, or null when there is none; every status, class and
     * code method depends on this null meaning offline. The active network is used only when it
     * reports connected; otherwise findConnectedNetworkInfo scans every network. A null Context, a
     * missing or failing service and any RuntimeException from the system calls also give null, so
     * callers cannot tell an error from being offline.
     */
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm=null;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (NullPointerException e) {
            return null;
        }
        if (cm == null) {
            return null;
        }

        try {
            NetworkInfo networkInfo2 = cm.getActiveNetworkInfo();
            if (networkInfo2 != null && networkInfo2.isConnected()) {
                return networkInfo2;

            }
            return findConnectedNetworkInfo(cm);

        } catch (RuntimeException e2) {
            return null;
        }
    }

    /**
     * Returns the snapshot when present; otherwise it queries once and stores the result. A null
     * result is stored too, which leaves the field unset, so an offline device is re-queried on
     * every call. The first connection found is kept until setCachedNetworkInfo replaces it.
     */
    public static NetworkInfo getCachedNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        if (cachedNetworkInfo != null) {
            return cachedNetworkInfo;
        }
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        cachedNetworkInfo = networkInfo;
        return networkInfo;
    }
    /**
     * Returns the text form of the address InetAddress.getByName yields, which can involve a DNS
     * lookup. A resolution failure is logged and gives "".
     */
    @RequiresPermission("android.permission.INTERNET")
    public static String resolveHostAddress(String host) {
        try {
            InetAddress inetAddress = InetAddress.getByName(host);

            return inetAddress.getHostAddress();


        } catch (UnknownHostException e) {

            ExceptionUtils.logException(e);

        }
        return "";
    }

    /**
     * Fallback scan for when the active network is absent or not connected. Below API 23 it
     * returns the first connected entry of getAllNetworkInfo. From API 23 it walks getAllNetworks,
     * skips networks with no capabilities or a VPN transport, and returns the first whose
     * NetworkInfo is connected and whose capabilities include capability 12. An exception on one
     * network is logged and the scan moves on; null means nothing qualified.
     */
    @SuppressLint("MissingPermission")
    public static NetworkInfo findConnectedNetworkInfo(ConnectivityManager cm) {
        if (cm == null) {
            return null;
        }
        NetworkInfo resultInfo = null;
        int i = 0;
        if (Build.VERSION.SDK_INT < 23) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null && infos.length > 0) {
                int length = infos.length;
                while (i < length) {
                    NetworkInfo info = infos[i];
                    if (info != null && info.isConnected()) {
                        return info;
                    }
                    i++;
                }
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            Network[] networkArray = cm.getAllNetworks();
            if (networkArray != null && networkArray.length > 0) {
                int length2 = networkArray.length;
                while (i < length2) {
                    Network network = networkArray[i];
                    if (network != null) {
                        NetworkCapabilities networkCapabilities = null;
                        try {
                            networkCapabilities = cm.getNetworkCapabilities(network);
                            // skip networks without capabilities and VPN transports
                            if (networkCapabilities == null || networkCapabilities.hasTransport(4)) {
                                // The counter is advanced here because continue skips the
                                // increment at the end of the loop body.
                                i++;
                                continue;
                            }
                            resultInfo = cm.getNetworkInfo(network);
                        } catch (NullPointerException e) {
                            ExceptionUtils.logException(e);
                        } catch (RuntimeException e2) {
                            ExceptionUtils.logException(e2);
                        }
                        if (resultInfo != null && resultInfo.isConnected() && networkCapabilities != null && networkCapabilities.hasCapability(12)) {
                            return resultInfo;
                        }
                    }
                    i++;
                }
            }
        }
        return null;
    }

    /**
     * Returns one local address of the requested family, or "" when none matches or enumeration
     * fails. Addresses of every up, non-loopback interface are collected with addFirst, so the
     * list is in reverse enumeration order and the last-enumerated address is examined first. Text
     * containing ':' counts as IPv6. IPv6 results lose any zone suffix and are upper-cased, so
     * "fe80::1a%wlan0" becomes "FE80::1A".
     */
    @RequiresPermission("android.permission.INTERNET")
    public static String getLocalIpAddress(boolean ipv4) {
        try {
            Enumeration<NetworkInterface> networkInterfaceList = NetworkInterface.getNetworkInterfaces();
            String ipAddress = "";
            if (networkInterfaceList == null) {
                return ipAddress;
            }
            LinkedList<InetAddress> addresses = new LinkedList<>();
            while (networkInterfaceList.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceList.nextElement();
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    Enumeration<InetAddress> networkAddresses = networkInterface.getInetAddresses();
                    while (networkAddresses.hasMoreElements()) {
                        addresses.addFirst(networkAddresses.nextElement());
                    }
                }
            }
            Iterator it = addresses.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                InetAddress inetAddress = (InetAddress) it.next();
                if (!inetAddress.isLoopbackAddress()) {
                    String address = inetAddress.getHostAddress();
                    boolean isIpv4 = address.indexOf(':') < 0;
                    if (ipv4) {
                        if (isIpv4) {
                            return address;
                        }
                    } else if (!isIpv4) {
                        // strip the IPv6 zone index
                        int zonePos = address.indexOf('%');
                        if (zonePos < 0) {
                            return address.toUpperCase();
                        } else {
                            return address.substring(0, zonePos).toUpperCase();
                        }
                    } else {
                        continue;
                    }
                }
            }
            return ipAddress;
        } catch (SocketException | NullPointerException e) {
            ExceptionUtils.logException(e);
            return "";
        }
    }

    /**
     * Returns "wifi" when the active network's type name is wifi in any letter case. Otherwise it
     * returns the lower-cased extra info, or "" when that is absent. Unlike getActiveNetworkInfo,
     * it does not require a connected network and does not scan other networks. Null means a null
     * Context, a missing service, no active network or a RuntimeException.
     */
    @Deprecated
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getActiveNetworkName(Context context) {

        String str = null;
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo networkInfo = null;
        try {
            networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo == null) {
                return null;
            }
        } catch (RuntimeException e) {
            return str;
        }

        if (!"wifi".equalsIgnoreCase(networkInfo.getTypeName() != null ? networkInfo.getTypeName().toLowerCase() : "")) {
            return networkInfo.getExtraInfo() != null ? networkInfo.getExtraInfo().toLowerCase() : "";
        }
        return "wifi";

    }

    /**
     * Code for the live connection, built by mapNetworkTypeToBi. A null Context yields "-999".
     */
    public static String getBiNetworkType(Context context) {
        if (context == null) {
            return UNKNOWN_TYPE_CODE;
        }

        return mapNetworkTypeToBi(context, getActiveNetworkInfo(context));
    }

    /**
     * Translates a NetworkInfo into a numeric string code. A null argument causes one more live
     * query, and if that is still null the result is "-1". Type 1 gives "1", type 7 "25", type 17
     * "26", and any other non-zero type gives 3000 plus the type, so type 9 gives "3009". For type
     * 0 the subtype from PrivacyApi.getNetType selects a fixed code, and a missing
     * TelephonyManager gives "-1000".
     */
    private static String mapNetworkTypeToBi(Context context, NetworkInfo networkInfo) {
        if (context == null) {
            return UNKNOWN_TYPE_CODE;
        }
        String biType;
        if (networkInfo == null) {
            networkInfo = getActiveNetworkInfo(context);
        }
        if (networkInfo == null) {
            return NO_NETWORK_CODE;
        }
        if (networkInfo.getType() == 1) {
            biType = "1";
        } else if (networkInfo.getType() == 0) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "-1000";
            }
            // The TelephonyManager is fetched only to check that it is available; the subtype
            // itself comes from PrivacyApi.
            int subtypeNumber = PrivacyApi.getNetType(context);

            switch (subtypeNumber) {
                case 1:
                    biType = "2";
                    break;
                case 2:
                    biType = "3";
                    break;
                case 3:
                    biType = "4";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA /*4*/:
                    biType = "8";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0 /*5*/:
                    biType = "9";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A /*6*/:
                    biType = "10";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT /*7*/:
                    biType = "11";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA /*8*/:
                    biType = "5";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA /*9*/:
                    biType = "6";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA /*10*/:
                    biType = "7";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN /*11*/:
                    biType = "16";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B /*12*/:
                    biType = "13";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE /*13*/:
                    biType = "14";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD /*14*/:
                    biType = "15";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP /*15*/:
                    biType = "12";
                    break;
                case TelephonyManager.NETWORK_TYPE_GSM /*16*/:
                    biType = "17";
                    break;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA /*17*/:
                    biType = "18";
                    break;
                case TelephonyManager.NETWORK_TYPE_IWLAN /*18*/:
                    biType = "19";
                    break;
                // Codes do not follow subtype order (8 gives "5", 15 gives "12", 19 gives "21"),
                // so each new subtype needs its own case rather than arithmetic.
                case MOBILE_4G_TYPE /*19*/:
                    biType = "21";
                    break;
                case MOBILE_5G_TYPE /*20*/:
                    biType = "20";
                    break;
                default:
                    // The integers are added before "" is appended, so subtype 21 gives "2021",
                    // not "200021".
                    biType = 2000 + subtypeNumber + "";
                    break;
            }
        } else if (networkInfo.getType() == 7) {
            biType = "25";
        } else if (networkInfo.getType() == 17) {
            biType = "26";
        } else {
            biType = (networkInfo.getType() + 3000) + "";
        }
        DebugLog.v("NetWorkTypeUtils", "iqiyi network type to bi:" + biType);
        return biType;
    }

    /**
     * Same codes as getBiNetworkType, but read from the shared snapshot. When the snapshot and its
     * fresh lookup are both null, mapNetworkTypeToBi queries live state a second time before
     * returning "-1".
     */
    @SuppressLint({"WrongConstant"})
    public static String getCachedBiNetworkType(Context context) {
        if (context == null) {
            return UNKNOWN_TYPE_CODE;
        }
        return mapNetworkTypeToBi(context, getCachedNetworkInfo(context));
    }

    /**
     * Coarse class as a string: "0" for type 1, and "2" to "5" for mobile generations taken from
     * the subtype. It gives "-1" for no connection, a missing TelephonyManager, an unlisted
     * subtype or any type other than 0 and 1. A null Context also gives "-1", because
     * getActiveNetworkInfo returns null for it.
     */
    @SuppressLint({"WrongConstant"})
    public static String getNetworkClass(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        String networkClass;
        if (networkInfo == null) {
            return NO_NETWORK_CODE;
        }
        if (networkInfo.getType() == 1) {
            networkClass = "0";
        } else if (networkInfo.getType() == 0) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return NO_NETWORK_CODE;
            }
            switch (PrivacyApi.getNetType(context)) {
                case 1:
                case 2:
                case TelephonyManager.NETWORK_TYPE_CDMA /*4*/:
                case TelephonyManager.NETWORK_TYPE_1xRTT /*7*/:
                case TelephonyManager.NETWORK_TYPE_IDEN /*11*/:
                case TelephonyManager.NETWORK_TYPE_GSM /*16*/:
                    networkClass = "2";
                    break;
                case 3:
                case TelephonyManager.NETWORK_TYPE_EVDO_0 /*5*/:
                case TelephonyManager.NETWORK_TYPE_EVDO_A /*6*/:
                case TelephonyManager.NETWORK_TYPE_HSDPA /*8*/:
                case TelephonyManager.NETWORK_TYPE_HSUPA /*9*/:
                case TelephonyManager.NETWORK_TYPE_HSPA /*10*/:
                case TelephonyManager.NETWORK_TYPE_EVDO_B /*12*/:
                case TelephonyManager.NETWORK_TYPE_EHRPD /*14*/:
                case TelephonyManager.NETWORK_TYPE_HSPAP /*15*/:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA /*17*/:
                    networkClass = "3";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE /*13*/:
                case TelephonyManager.NETWORK_TYPE_IWLAN /*18*/:

                case MOBILE_4G_TYPE /*19*/:

                    networkClass = "4";
                    break;
                case MOBILE_5G_TYPE /*20*/:
                    networkClass = "5";
                    break;
                default:
                    networkClass = NO_NETWORK_CODE;
                    break;
            }
        } else {
            networkClass = NO_NETWORK_CODE;
        }
        DebugLog.v("NetWorkTypeUtils", "get network class by type:" + networkClass);
        return networkClass;
    }

    /**
     * Uses the global application object and returns "" when the telephony service is missing.
     */
    public static String getOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationHolder.application.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getNetworkOperatorName();
        }
        return "";
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        return getCurrentNetworkStatus(context);
    }

    /**
     * Maps the mobile subtype to a NetworkStatus generation, using the same grouping as
     * getNetworkClass. An unlisted subtype or a missing TelephonyManager gives OTHER. The Context
     * is used without a null check; the status methods call this only after getActiveNetworkInfo
     * returned non-null, which requires a non-null Context. The connection type is not checked, so
     * every non-Wi-Fi type reaches this mapping.
     */
    @SuppressLint({"WrongConstant"})
    public static NetworkStatus getMobileNetworkStatus(Context context) {
        NetworkStatus result;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            int subType = PrivacyApi.getNetType(context);
            DebugLog.d(TAG, "get network status by type:", Integer.valueOf(subType));
            switch (subType) {
                case 1:
                case 2:
                case TelephonyManager.NETWORK_TYPE_CDMA /*4*/:
                case TelephonyManager.NETWORK_TYPE_1xRTT /*7*/:
                case TelephonyManager.NETWORK_TYPE_IDEN /*11*/:
                case TelephonyManager.NETWORK_TYPE_GSM /*16*/:
                    result = NetworkStatus.MOBILE_2G;
                    break;
                case 3:
                case TelephonyManager.NETWORK_TYPE_EVDO_0 /*5*/:
                case TelephonyManager.NETWORK_TYPE_EVDO_A /*6*/:
                case TelephonyManager.NETWORK_TYPE_HSDPA /*8*/:
                case TelephonyManager.NETWORK_TYPE_HSUPA /*9*/:
                case TelephonyManager.NETWORK_TYPE_HSPA /*10*/:
                case TelephonyManager.NETWORK_TYPE_EVDO_B /*12*/:
                case TelephonyManager.NETWORK_TYPE_EHRPD /*14*/:
                case TelephonyManager.NETWORK_TYPE_HSPAP /*15*/:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA /*17*/:
                    result = NetworkStatus.MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE /*13*/:
                case TelephonyManager.NETWORK_TYPE_IWLAN /*18*/:
                case MOBILE_4G_TYPE /*19*/:
                    result = NetworkStatus.MOBILE_4G;
                    break;
                case MOBILE_5G_TYPE /*20*/:
                    result = NetworkStatus.MOBILE_5G;
                    break;
                default:
                    return NetworkStatus.OTHER;
            }
        }else{
            result = NetworkStatus.OTHER;
        }
        return result;
    }

    /**
     * Live status: OFF when no connected network is found, WIFI for type 1, and otherwise the
     * generation from getMobileNetworkStatus.
     */
    public static NetworkStatus getCurrentNetworkStatus(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            return NetworkStatus.OFF;
        }
        if (1 == networkInfo.getType()) {
            return NetworkStatus.WIFI;
        }
        return getMobileNetworkStatus(context);
    }

    /**
     * Same decision made from the shared snapshot. The generation is still read live from the
     * subtype, so it can differ from the generation at the moment the snapshot was taken.
     */
    public static NetworkStatus getCachedNetworkStatus(Context context) {
        NetworkInfo networkInfo = getCachedNetworkInfo(context);
        if (networkInfo == null) {
            return NetworkStatus.OFF;
        }
        if (1 == networkInfo.getType()) {
            return NetworkStatus.WIFI;
        }
        return getMobileNetworkStatus(context);
    }

    public static String getNetworkType(Context context) {
        return getNetworkTypeName(context);
    }

    /**
     * Readable label of the live status. OTHER, and any status without a case, gives "unknown".
     */
    public static String getNetworkTypeName(Context context) {
        String result;
       NetworkStatus status=getCurrentNetworkStatus(context);
        switch (status){
            case WIFI:
                result = "wifi";
                break;
            case MOBILE_2G:
                result = "2G";
                break;
            case MOBILE_3G:
                result =  "3G";
                break;
            case MOBILE_4G:
                result =  "4G";
                break;
            case MOBILE_5G:
                result =  "5G";
                break;
            case OFF:
                result =  "none";
                break;
            default:
                result = "unknown";
                break;
        }
        DebugLog.d(TAG, "get network type str:", result);
        return result;
    }

    /**
     * Formats the DHCP server address as dotted IPv4 text with Formatter.formatIpAddress. Returns
     * "" only when the WifiManager is missing.
     */
    @RequiresPermission("android.permission.ACCESS_WIFI_STATE")
    public static String getWifiServerAddress() {

            WifiManager wifiManager = (WifiManager) ApplicationHolder.application.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }

            return Formatter.formatIpAddress(wifiManager.getDhcpInfo().serverAddress);

    }

    /**
     * Returns false when the service is missing as well as when Wi-Fi is off.
     */
    @RequiresPermission("android.permission.ACCESS_WIFI_STATE")
    public static boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) ApplicationHolder.application.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Delegates to PrivacyApi.getSsid on each call, without caching.
     */
    public static String getPrivacySafeValue(Context context) {
        return PrivacyApi.getSsid(context);
    }

    /**
     * Delegates to PrivacyApi.getBssid; getCachedDeviceId stores its result.
     */
    @SuppressLint("MissingPermission")
    public static String getPrivacyDeviceId(Context context) {
        return PrivacyApi.getBssid(context);
    }

    /**
     * Returns the stored value when it is non-empty. Otherwise it needs a Context, queries
     * getPrivacyDeviceId and stores the answer. A null Context returns "" and leaves the stored
     * value unchanged.
     */
    public static String getCachedDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        if (context == null) {
            return "";
        }
        String deviceId = getPrivacyDeviceId(context);
        cachedDeviceId = deviceId;
        return deviceId;
    }

    /**
     * True for every status except WIFI and OFF, so OTHER counts as mobile, including non-Wi-Fi
     * connections of unmapped types.
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkStatus networkStatus = getCurrentNetworkStatus(context);
        if (( networkStatus == NetworkStatus.WIFI  || networkStatus == NetworkStatus.OFF)) {
            return false;
        }
        return true;
    }

    /**
     * Applies the same rule to a status the caller already has, which avoids another system query.
     */
    public static boolean isMobileStatus(NetworkStatus status) {

        if ((status == NetworkStatus.WIFI || status == NetworkStatus.OFF)) {
            return false;
        }

        return true;
    }

    /**
     * Snapshot-based variant of isMobileNetwork; its status comes from getCachedNetworkStatus.
     */
    public static boolean isCachedMobileNetwork(Context context) {
        NetworkStatus networkStatus = getCachedNetworkStatus(context);
        if ((networkStatus == NetworkStatus.WIFI ||networkStatus ==NetworkStatus.OFF) ){
            return false;
        }
        return true;
    }

    /**
     * True when getActiveNetworkInfo finds a connected network. Errors inside that lookup count as
     * disconnected.
     */
    public static boolean isNetworkConnected(Context mContext) {
        return getActiveNetworkInfo(mContext) != null;
    }

    /**
     * Exact negation of isNetworkConnected, computed with its own live query.
     */
    public static boolean isNetworkDisconnected(Context context) {
        return getActiveNetworkInfo(context) == null;
    }

    public static boolean isNetAvailable(Context context) {
        return isNetworkConnected(context);
    }
}
