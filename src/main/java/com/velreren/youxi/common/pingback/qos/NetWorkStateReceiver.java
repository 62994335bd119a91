/*
 * A broadcast receiver that classifies the active network as wifi, cellular or none on each
 * broadcast. It passes the matching code to every handler in its list, in list order. A single
 * shared instance comes from getInstance, which creates it lazily on the first call.
 */
package com.velreren.youxi.common.pingback.qos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.util.LinkedList;
import java.util.List;

public class NetWorkStateReceiver extends BroadcastReceiver {
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 15;
    public static final int NETWORK_NONE = -1;

    private static NetWorkStateReceiver instance = null;

    public static NetWorkStateReceiver getInstance() {
        if (null == instance) {
            instance = new NetWorkStateReceiver();
        }
        return instance;
    }

    // 注册该receiver的状态变化观察者
    private List<NetWorkStateChangeHandler> handlers = new LinkedList<NetWorkStateChangeHandler>();

    /**
     * Calls the handlers one after another on the thread running onReceive; an exception from one
     * handler stops the later ones.
     */
    private void notifyHandlers(int netState) {
        for (NetWorkStateChangeHandler handler : handlers) {
            handler.handle(netState);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int netWorkState = NETWORK_NONE ;

        ConnectivityManager xManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reads the capabilities of the active network, and a null result falls through to
        // NETWORK_NONE. Wifi is tested first, so a network that has both wifi and cellular
        // transports is reported as NETWORK_WIFI, not NETWORK_MOBILE.
        NetworkCapabilities netWorkInfo = xManager.getNetworkCapabilities(xManager.getActiveNetwork());
        if (netWorkInfo != null && netWorkInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
        // connected to wifi
            netWorkState = NETWORK_WIFI;
        } else if (netWorkInfo != null && netWorkInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
        // connected to cellular network(on mobile)
            netWorkState = NETWORK_MOBILE;
        } else {
        // not connected to the internet
            netWorkState = NETWORK_NONE;
        }
        notifyHandlers(netWorkState);
    }
}
