/*
 * Static helpers answer questions about the active network through ConnectivityManager, and an
 * abstract BroadcastReceiver turns connectivity broadcasts into onNetworkConnected and
 * onNetworkDisconnected callbacks. registerConnectivityReceiver and unregisterConnectivityReceiver
 * keep the receiver's registered flag in step with the Context registration. A static
 * wifiConnected flag, shared by every receiver instance, holds back repeated Wi-Fi connected
 * callbacks until a mobile connection or a disconnect broadcast clears it.
 */
package com.velreren.youxi.common.business.update.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.net.ConnectivityManagerCompat;

import java.lang.reflect.Method;

/**
 * Util of network connection state.
 *
 */
public class NetWorkStateUtil {

    /**
     * Starts false, so the first Wi-Fi connected broadcast is always reported.
     */
    private static boolean wifiConnected = false;

    private NetWorkStateUtil() {

        // Throwing here stops instantiation even through reflection.
        throw new InstantiationError("Utility class don't need to instantiate！");
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isActiveNetworkMetered(Context context) {
        return ConnectivityManagerCompat.isActiveNetworkMetered(getConnectivityManager(context));
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network, which gives false.
        return (info != null) && (info.isConnected());
    }

    @SuppressLint("MissingPermission")
    public static boolean isMobileNetworkConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();

        return (info != null) && (info.isConnected()) && (info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    @SuppressLint("PrivateApi")
    public static boolean isMobileDataEnabled(Context context) {
        try {
            // getMobileDataEnabled is not public API, so it is looked up and opened through
            // reflection.
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);

            return (boolean) getMobileDataEnabledMethod.invoke(getConnectivityManager(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure to find, open or call the method falls through to true.
        return true; // By default, the Mobile Data Settings switch is turned on.
    }

    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();

        return info != null && info.isConnected() && ConnectivityManager.TYPE_WIFI == info.getType();
    }

    public static Intent registerConnectivityReceiver(Context context, ConnectivityChangeReceiver receiver) {
        receiver.setRegistered(true);

        // Returns what registerReceiver returns: the last sticky broadcast matching the filter, or
        // null.
        return context.registerReceiver(receiver, ConnectivityChangeReceiver.CONNECTIVITY_FILTER);
    }

    public static void unregisterConnectivityReceiver(Context context, ConnectivityChangeReceiver receiver) {
        // unregisterReceiver throws IllegalArgumentException for a receiver not registered with
        // this context, so callers can check isRegistered first; the flag is cleared only after
        // the call succeeds.
        context.unregisterReceiver(receiver);
        receiver.setRegistered(false);
    }

    public static abstract class ConnectivityChangeReceiver extends BroadcastReceiver {

        public static final IntentFilter CONNECTIVITY_FILTER = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        private boolean registered;

        public boolean isRegistered() {
            return this.registered;
        }

        public void setRegistered(boolean registered) {
            this.registered = registered;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            NetworkInfo info = intent.getExtras().getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                return; // Current network info unavailable.
            }

            int currentConnType = info.getType();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (info.isConnected()) {
                    // Two Wi-Fi connected broadcasts in a row give one callback because the flag
                    // is already true the second time; mobile connects always fire and reset the
                    // flag, and other connected types fire nothing and leave it unchanged.
                    if ((currentConnType == ConnectivityManager.TYPE_WIFI) && (!wifiConnected)) {
                        wifiConnected = true;
                        onNetworkConnected(ConnectivityManager.TYPE_WIFI);
                    } else if (currentConnType == ConnectivityManager.TYPE_MOBILE) {
                        wifiConnected = false;
                        onNetworkConnected(ConnectivityManager.TYPE_MOBILE);
                    }
                } else {
                    // Any disconnect clears the flag so the next Wi-Fi connection is reported
                    // again.
                    wifiConnected = false;

                    // Network may be switched between wifi and mobile data.
                    // The disconnected network is not a disconnected state.
                    if (!NetWorkStateUtil.isNetworkConnected(context)) {
                        // The callback gets the type of the network that went down, not of any
                        // remaining one.
                        onNetworkDisconnected(currentConnType);
                    }
                }
            }
        }

        /**
         * Specific processing after network connection.
         *
         * @param networkType
         */
        protected abstract void onNetworkConnected(int networkType);

        /**
         * Specific processing after network disconnection.
         *
         * @param networkType
         */
        protected abstract void onNetworkDisconnected(int networkType);

    }

}
