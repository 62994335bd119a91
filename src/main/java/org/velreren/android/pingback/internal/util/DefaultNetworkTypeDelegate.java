package org.velreren.android.pingback.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.velreren.android.pingback.nettype.NetworkTypeDelegate;

/**
 * The network state from ConnectivityManager, used until the app sets its own delegate.
 */
@SuppressLint("MissingPermission")
class DefaultNetworkTypeDelegate implements NetworkTypeDelegate {

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "wifi", "mobile" or another type name in lower case; "-1" when offline. */
    @Override
    public String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "-1";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : String.valueOf(info.getTypeName()).toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public boolean isNetAvailable(Context context) {
        NetworkInfo info = context == null ? null : activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The app reads no MAC address on its own. */
    @Override
    public String getWifiMac(Context context) {
        return "";
    }
}
