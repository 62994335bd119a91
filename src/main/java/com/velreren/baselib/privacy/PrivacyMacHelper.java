/*
 * Finds a device MAC address once per process and memoizes it, empty results included. From API 23
 * (M) it tries the wlan0 and then eth0 interfaces through PrivacyApi.getWhiteMacByInterface and
 * falls back to PrivacyApi.getWifiMac; below M the order is reversed. A fallback runs when the
 * first result is empty or listed in PrivacyApi.INVALID_MAC_ADDRESSES, and the fallback's own
 * result is not rechecked.
 */
package com.velreren.baselib.privacy;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.SocketException;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * for mac address(including white bsd mac address,wifi mac address)
 */
public class PrivacyMacHelper {

    private PrivacyMacHelper() {
    }

    /**
     * Set after the first computation even when the result is empty, so a failed lookup is not
     * retried for the life of the process.
     */
    private static boolean cached;
    private static String cachedWhiteMacAddress = "";

    /**
     * A SocketException from the wlan0 lookup skips eth0 entirely and returns the empty string.
     */
    private static String readMacFromConfig(Context context){
        String macAddress = "";
        try {
            // get mac address for interface:wlan0
            macAddress = PrivacyApi.getWhiteMacByInterface(context, "wlan0");
            if (TextUtils.isEmpty(macAddress)) {
                // get mac address for interface:eth0
                macAddress = PrivacyApi.getWhiteMacByInterface(context, "eth0");
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * @return 1. 返回真mac
     *         2. 返回“” 表示未能读取
     *
     *         该方式不能保证返回非空
     */
    public static synchronized String getWhiteMacAddress(Context context) {

        // The class lock makes concurrent first calls compute once; every later call returns the
        // memoized value.
        if (cached){
            DebugLog.logArgs("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#cache:", cachedWhiteMacAddress);
            return cachedWhiteMacAddress;
        }

        String macAddress;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // get mac address from interfaces wlan0/eth0
            macAddress = readMacFromConfig(context);
            DebugLog.logArgs("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#getMacByConfig:", macAddress);
            if (TextUtils.isEmpty(macAddress) || PrivacyApi.INVALID_MAC_ADDRESSES.contains(macAddress)) {
                // get macAddress by wifi
                macAddress = PrivacyApi.getWifiMac(context);
            }
        } else {
            // get macAddress by wifi
            macAddress = PrivacyApi.getWifiMac(context);
            DebugLog.logArgs("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#getPhWhiteWifiMac:", macAddress);
            if(TextUtils.isEmpty(macAddress) || PrivacyApi.INVALID_MAC_ADDRESSES.contains(macAddress)) {
                // get mac address from interfaces wlan0/eth0
                macAddress = readMacFromConfig(context);
            }
        }

        // Null is turned into an empty string so neither callers nor the memoized field ever hold
        // null.
        if (macAddress == null) {
            macAddress = "";
        }

        cachedWhiteMacAddress = macAddress;
        cached = true;

        return macAddress;
    }

}
