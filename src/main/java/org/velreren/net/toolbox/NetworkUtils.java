/*
 * Reports the device's network state: the connected NetworkInfo, a string network-type code, a
 * coarse NetworkStatus, Wi-Fi DHCP details as JSON, Wi-Fi RSSI, JVM proxy settings, and
 * reachability probes. Connectivity lookups go through getNetworkInfo, which falls back to
 * scanning every network with getConnectedNetworkInfo. Two static caches are shared.
 * lastNetworkInfo is written by getNetworkType, getNetworkStatus and updateNetworkInfo.
 * cachedNetworkType with cacheTimeMillis is served by getNetworkType for up to one minute and
 * rebuilt from lastNetworkInfo by refreshNetworkTypeCache. isInternetReachable runs Ping on the
 * calling thread and reads its result after the call returns.
 */
package org.velreren.net.toolbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.system.ErrnoException;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.net.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {

    /**
     * Code returned when no connected NetworkInfo is found, and also kept for mobile subtypes that
     * the switch in getNetworkTypeCode does not list.
     */
    private static final String NETWORK_TYPE_NONE    = "-1";
    /**
     * Code returned when no Context is given, since nothing can be looked up without one.
     */
    private static final String NETWORK_TYPE_UNKNOWN = "-999";

    /**
     * Last computed type code. getNetworkType reads it without the lock on its fast path and
     * writes it under the class lock.
     */
    private static String      cachedNetworkType;
    /**
     * Wall-clock time of the last cache fill. It starts at 0, so the first age computed equals the
     * whole current time.
     */
    private static long        cacheTimeMillis;
    /**
     * Most recent NetworkInfo looked up or pushed in. getCachedNetworkInfo returns it with no
     * expiry while it is non-null.
     */
    private static NetworkInfo lastNetworkInfo;
    /**
     * Cache lifetime of 60,000 ms for cachedNetworkType.
     */
    private static final long  CACHE_TTL_MS      = 1 * 60 * 1000;
    private static final int   NETWORK_TYPE_NR   = 20;

    /**
     * Random UUID with its dashes removed, leaving 32 hex characters.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Prefers the active network when it reports connected; otherwise it returns the first
     * suitable network found by getConnectedNetworkInfo. Returns null for a null Context, a
     * missing service or any exception, which is printed rather than thrown.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return null;
            }
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return activeNetworkInfo;
            }
            return getConnectedNetworkInfo(connMgr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回缓存的或当前的NetworkInfo。 <br>
     * 注意：没有缓存时该方法会主动调用ConnectivityManager，请慎用。
     */
    public static NetworkInfo getCachedNetworkInfo(Context context) {
        // A cached value wins even if it is old, and it is returned without looking at context.
        if (lastNetworkInfo != null) {
            return lastNetworkInfo;
        }
        if (context == null) {
            return null;
        }
        // One lookup fills both lastNetworkInfo and cachedNetworkType. If the lookup gives null,
        // lastNetworkInfo stays null and the next call queries again.
        updateNetworkInfo(getNetworkInfo(context), context);
        return lastNetworkInfo;
    }

    /**
     * context must be non-null because getApplicationContext is called before any check. Returns
     * null when there is no Wi-Fi service, no DHCP info, or a put fails.
     */
    public static JSONObject getDhcpInfoJson(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wm == null) {
            return null;
        }
        DhcpInfo dhcpInfo = wm.getDhcpInfo();

        if (dhcpInfo == null) {
            return null;
        }

        JSONObject object = null;
        try {
            object = new JSONObject();
            // A nonzero lease duration is taken to mean the address came from DHCP.
            object.put("dhcp", dhcpInfo.leaseDuration != 0);
            object.put("ip", formatIpAddress(dhcpInfo.ipAddress));
            object.put("dhcp_server", formatIpAddress(dhcpInfo.serverAddress));
            object.put("dns1", formatIpAddress(dhcpInfo.dns1));
            object.put("dns2", formatIpAddress(dhcpInfo.dns2));
            object.put("netmask", formatIpAddress(dhcpInfo.netmask));
            object.put("gateway", formatIpAddress(dhcpInfo.gateway));
        } catch (JSONException e) {
            object = null;
            e.printStackTrace();
        }

        return object;
    }

    /**
     * 遍历所有网络，返回第一个已连接的NetworkInfo。
     * API 23及以上跳过VPN网络，并要求网络具备联网能力。
     * 
     * @param connectivityManager 用于获取所有网络
     * @return 获取到NetworkInfo(not null)则返回，否则返回null。
     */
    @SuppressLint("MissingPermission")
    public static NetworkInfo getConnectedNetworkInfo(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return null;
        }
        try {
            // Below API 23 the first connected entry of any type is returned, with no VPN or
            // internet-capability filter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // sdk 23
                NetworkInfo[] networkInfoArr = connectivityManager.getAllNetworkInfo();
                if (networkInfoArr == null || networkInfoArr.length <= 0) {
                    return null;
                }
                for (NetworkInfo info : networkInfoArr) {
                    if (info != null && info.isConnected()) {
                        return info;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // sdk 23 +
                Network[] networks = connectivityManager.getAllNetworks();
                if (networks == null || networks.length <= 0) {
                    return null;
                }
                for (Network network : networks) {
                    NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
                    // VPN networks are skipped so that the physical transport underneath is the
                    // one reported.
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        continue;   // 跳过VPN网络
                    }
                    NetworkInfo info = connectivityManager.getNetworkInfo(network);
                    // A network whose capabilities are null is rejected, because the internet
                    // capability cannot be confirmed.
                    if (info != null && info.isConnected() && caps != null && caps.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps NetworkInfo to a string code. Wi-Fi gives "1" and LTE gives "14"; an unlisted mobile
     * subtype keeps "-1". Bluetooth gives "25", VPN gives "26" and any other type gives "-1000". A
     * null info gives "-1" and a null context gives "-999".
     */
    private static String getNetworkTypeCode(Context context, NetworkInfo netWorkInfo) {
        if (context == null) {
            return NETWORK_TYPE_UNKNOWN;
        }
        String ret = NETWORK_TYPE_NONE;
        if (netWorkInfo == null) {
            return ret;
        }

        if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            ret = "1";
        } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The mobile subtype comes from PrivacyApi and is matched against TelephonyManager
            // constants.
            int tel_net_type = PrivacyApi.getNetType(context);
            switch (tel_net_type) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    ret = "2";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    ret = "3";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    ret = "4";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    ret = "8";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    ret = "9";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    ret = "10";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    ret = "11";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    ret = "5";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    ret = "6";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    ret = "7";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    ret = "16";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    ret = "13";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    ret = "14";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    ret = "15";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    ret = "12";
                    break;
                case TelephonyManager.NETWORK_TYPE_GSM:
                    ret = "17";
                    break;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    ret = "18";
                    break;
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    ret = "19";
                    break;
                case 20: // TelephonyManager.NETWORK_TYPE_NR(API 29及以上使用，该常量值为20)
                    ret = "20";
                    break;
                default:
                    break;
            }
        } else {
            // Default for connection types that are neither Wi-Fi nor mobile. The two checks below
            // can override it.
            ret = "-1000";
            if (netWorkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                ret = "25";
            } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_VPN) { // 17
                ret = "26";
            }
        }
        return ret;
    }

    @SuppressLint("WrongConstant")
    public static String getNetworkType(Context context) {
        // Time is taken once up front, so the stored timestamp marks the start of this call rather
        // than the end of the lookup.
        long currTimeMillis = System.currentTimeMillis();
        long cacheDurationMillis = currTimeMillis - cacheTimeMillis;

        // Fast path without the lock. Example: a fill at t=1,000 ms is reused at t=50,000 (age
        // 49,000) and recomputed at t=61,000 (age 60,000, not below the TTL).
        if (cachedNetworkType != null && cacheDurationMillis < CACHE_TTL_MS) {
            return cachedNetworkType;
        }
        if (context == null) {
            return NETWORK_TYPE_UNKNOWN;
        }
        synchronized (NetworkUtils.class) {
            // Checked again under the lock so that a thread that waited here reuses a value
            // another thread just stored instead of querying again.
            if (cachedNetworkType != null && (currTimeMillis - cacheTimeMillis
                    < CACHE_TTL_MS)) {
                return cachedNetworkType;
            }

            NetworkInfo netWorkInfo = getNetworkInfo(context);
            // Stored for getCachedNetworkInfo as a side effect, including when the lookup gives
            // null.
            lastNetworkInfo = netWorkInfo;

            String ret = getNetworkTypeCode(context, netWorkInfo);
            cachedNetworkType = ret;
            cacheTimeMillis = currTimeMillis;
            return ret;
        }
    }

    /**
     * Always queries fresh and updates lastNetworkInfo, but leaves cachedNetworkType untouched.
     * Any connected type other than Wi-Fi is classed by mobile subtype, and unlisted subtypes such
     * as UMTS or HSPA fall to MOBILE_3G. Returns OFF when nothing is connected and null only for a
     * null context.
     */
    public static NetworkStatus getNetworkStatus(Context context) {
        if (context == null) {
            return null;
        }
        NetworkInfo netWorkInfo = getNetworkInfo(context);
        lastNetworkInfo = netWorkInfo;
        // 判断网络连接
        if (netWorkInfo != null) {
            // 判断是否为WIFI
            if (ConnectivityManager.TYPE_WIFI == netWorkInfo.getType()) {
                return NetworkStatus.WIFI;
            } else {
                int netType = PrivacyApi.getNetType(context);
                switch (netType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return NetworkStatus.MOBILE_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkStatus.MOBILE_4G;
                    case 20:
                        return NetworkStatus.MOBILE_5G;
                    default:
                        return NetworkStatus.MOBILE_3G;
                }
            }
        } else {
            return NetworkStatus.OFF;
        }
    }

    /**
     * Output lines are appended with no separator, so they run together. Text read before an
     * IOException or interrupt is still returned; if nothing was read, the result is an empty
     * string.
     */
    public static String getIpRouteInfo() {
        StringBuilder output = new StringBuilder();
        String command = "ip route show";
        Process process = null;
        BufferedReader reader = null;
        try {
            Logger2.logDetail("start " + command);
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                Logger2.logDetail(line);
                output.append(line);
            }
            // The wait starts only after standard output reaches end of stream, so the process has
            // normally finished writing by then.
            process.waitFor();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // The reader may already be closed on the success path; closing a BufferedReader twice
            // has no effect. The process is always destroyed.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
            if (process != null) {
                process.destroy();
            }
        }
        return output.toString();
    }

    /**
     * Returns JVM system properties, not the Android system proxy. host is null when unset and the
     * port becomes -1 when unset. A non-numeric port makes parseInt throw out of this method.
     * Returns null below API 14.
     */
    public static Pair<String, Integer> getProxy(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            String host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            int port = Integer.parseInt(portStr != null ? portStr : "-1");
            return new Pair<String, Integer>(host, port);
        }
        return null;
    }

    /**
     * 返回wifi的信号强度
     *
     * @return 负整数， 如 -70，表示-70dBm
     */
    public static int getWifiRssi(Context context) {
        int ret;
        // The WifiManager is taken from the application context, and RSSI comes from the current
        // connection info.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

        WifiInfo wi = wm.getConnectionInfo();
        ret = wi.getRssi();
        return ret;
    }

    public static String getPrivacyInfo(Context context) {
        // The SSID is obtained through PrivacyApi rather than read from WifiManager here.
        return PrivacyApi.getSsid(context);
    }

    /**
     * 检查是否有能力（权限等相关）进行互联网连接：
     * 先尝试本地socket连接，权限被拒绝时返回false，再进行一次ping。
     */
    public static boolean isInternetReachable() {
        // A successful connect, or a failure for any reason other than permission denied, falls
        // through to the ping. On API 21 and above, errno 13 is read from the exception's cause
        // and makes the method return false at once.
        try {
            Socket socket = new Socket("127.0.0.1", 8080);
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (e.getCause() instanceof ErrnoException) {
                    int errno = ((ErrnoException) e.getCause()).errno;

                    Logger2.log("errno = " + errno);

                    if (errno == 13) { // permission denied
                        return false;
                    }
                }
            }
        }

        // ping
        final Ping.PingResult[] resultArr = new Ping.PingResult[1];

        // Ping runs on this thread and calls onEnd before ping returns, so resultArr[0] is set by
        // the time it is read. The one-element array lets the anonymous callback store a value.
        Ping p = new Ping();
        p.ping("www.baidu.com", 1, new Ping.PingCallback() {
            @Override
            public void onEnd(Ping.PingResult result) {
                resultArr[0] = result;
            }
        });

        Ping.PingResult result = resultArr[0];

        // Returns false only when the ping saw "Destination Port Unreachable" and elapsedTime is
        // strictly between 0 and 100 ms. Example: portUnreachable with 40 ms gives false; with 150
        // ms, or with portUnreachable false, it gives true; a null result gives true.
        return (result == null || !result.portUnreachable || result.elapsedTime >= 100 || result.elapsedTime <= 0);
    }

    /**
     * Connecting a UDP socket sends no packet; it only asks the kernel for a route. Success
     * therefore means an IPv6 route exists, and any IOException means it does not.
     */
    public static boolean isIpv6Reachable() {
        // 标记IPv6探测流量的tag
        final int IPV6_PROBE_TAG = 244192303;

        // Tags this thread's socket traffic so TrafficStats can attribute it.
        TrafficStats.setThreadStatsTag(IPV6_PROBE_TAG);
        DatagramSocket s = null;
        try {
            s = new DatagramSocket();
            // A numeric literal is parsed directly by getByName, so no DNS query takes place.
            final InetAddress server = InetAddress.getByName("2000::");
            s.connect(new InetSocketAddress(server, 0));
        } catch (IOException ignored) {
            return false;
        } finally {
            if (s != null) {
                s.close();
            }
        }
        return true;
    }

    private static String formatIpAddress(int ipAdress) {

        return String.format(Locale.getDefault(), "%d.%d.%d.%d", (ipAdress & 0xff), (ipAdress >> 8 & 0xff),
                (ipAdress >> 16 & 0xff), (ipAdress >> 24 & 0xff));
    }

    /**
     * True for IOException and every subclass of it; false for null.
     */
    public static boolean isIoException(Throwable throwable) {
        if (throwable instanceof IOException) {
            return true;
        }
        return false;
    }

    /**
     * True if any interface that is up and has at least one address is named tun0 or ppp0. Any
     * Throwable during the scan is printed and gives false.
     */
    public static boolean isVpnActive() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    if (networkInterface.isUp()) {
                        if (networkInterface.getInterfaceAddresses().size() == 0) {
                            continue;
                        }
                        String name = networkInterface.getName();
                        if ("tun0".equals(name) || "ppp0".equals(name)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }

    /**
     * Coarse connection class returned by getNetworkStatus.
     */
    public enum NetworkStatus {
        OFF, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, WIFI, OTHER
    }

    /**
     * Synchronized on the class, the same lock getNetworkType uses. It rebuilds the code from
     * lastNetworkInfo and restarts the one-minute TTL; a null context stores "-999".
     */
    private static synchronized void refreshNetworkTypeCache(Context context) {
        cachedNetworkType = getNetworkTypeCode(context, lastNetworkInfo);
        cacheTimeMillis = System.currentTimeMillis();
    }

    /**
     * 外部组件通知更新以维护内部NetworkInfo的缓存，以避免{@link #getCachedNetworkInfo(Context)}方法结果滞后。
     */
    public static void updateNetworkInfo(NetworkInfo ni, Context context) {
        // Must be set before the refresh, because the cached code is derived from lastNetworkInfo.
        lastNetworkInfo = ni;
        refreshNetworkTypeCache(context);
    }
}
