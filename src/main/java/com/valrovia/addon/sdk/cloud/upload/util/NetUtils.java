package com.valrovia.addon.sdk.cloud.upload.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    /**
     * The active network's type: "wifi", "ethernet" or "mobile"; "none" without a connected
     * network, "" when the network state can't be read.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = manager.getActiveNetworkInfo();
            if (active == null || !active.isConnected()) {
                return "none";
            }
            switch (active.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                default:
                    return "mobile";
            }
        } catch (SecurityException e) {
            return "";
        }
    }
}
