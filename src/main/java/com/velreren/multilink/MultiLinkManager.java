package com.velreren.multilink;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.velreren.multilink.route.MultiLinkRoute;

import org.velreren.context.QyContext;

/**
 * Finds a connected network beside the default one (mobile data beside Wi-Fi, or Wi-Fi beside
 * mobile data), so that a retried download can go over the other link.
 */
public class MultiLinkManager {

    private static final MultiLinkManager INSTANCE = new MultiLinkManager();

    public static MultiLinkManager getInstance() {
        return INSTANCE;
    }

    /**
     * The first other network with internet, or null when the default one is all there is.
     */
    public MultiLinkRoute getRoute() {
        Context context = QyContext.getAppContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        Network active = manager.getActiveNetwork();
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities caps = manager.getNetworkCapabilities(network);
            if (network.equals(active) || caps == null
                    || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                continue;
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return new MultiLinkRoute(MultiLinkRoute.TYPE_CELLULAR, network);
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return new MultiLinkRoute(MultiLinkRoute.TYPE_WIFI, network);
            }
        }
        return null;
    }
}
