/*
 * Routes network queries to a replaceable NetworkTypeDelegate, starting with
 * DefaultNetworkTypeDelegate; a null delegate makes the type query return an empty string and the
 * availability query return false.
 */
package org.velreren.android.pingback.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;

import org.velreren.android.pingback.nettype.NetworkTypeDelegate;

/**
 * Provide the network properties of the device to the Pingback.
 */
@SuppressLint("MissingPermission")

public class NetworkTypeUtils {
    private static NetworkTypeDelegate networkTypeDelegate = new DefaultNetworkTypeDelegate();

    private NetworkTypeUtils() {

    }

    public static String getNetworkType(Context context) {
        // Unlike isNetAvailable, a null context is checked here and yields an empty string without
        // reaching the delegate.
        if (context == null || networkTypeDelegate == null) {
            return "";
        } else {
            return networkTypeDelegate.getNetworkType(context);
        }
    }
    
    /**
     * 是否有可用网络连接
     */
    
    public static boolean isNetAvailable(Context context) {
        if (networkTypeDelegate != null) {
            // The context is passed through as given, even when null.
            return networkTypeDelegate.isNetAvailable(context);
        }
        return false;
    }

    public static void setNetworkTypeDelegate(NetworkTypeDelegate networkTypeDelegate) {
        NetworkTypeUtils.networkTypeDelegate = networkTypeDelegate;
    }
}
