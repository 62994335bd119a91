package org.velreren.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.net.dns.INetworkListener;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * Watches the device's connectivity and tells the listeners when the network status changes.
 */
public class NetworkMonitor {
    private final Context context;
    private final List<INetworkListener> listeners = new CopyOnWriteArrayList<>();
    private volatile NetworkUtils.NetworkStatus status;

    public NetworkMonitor(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        if (this.context == null) {
            return;
        }
        status = NetworkUtils.getNetworkStatus(this.context);
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                onConnectivityChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addListener(INetworkListener listener) {
        listeners.add(listener);
    }

    /** Listeners hear only real changes, not repeated broadcasts of the same status. */
    void onConnectivityChanged() {
        NetworkUtils.NetworkStatus current = NetworkUtils.getNetworkStatus(context);
        if (current == status) {
            return;
        }
        status = current;
        Logger2.i("network changed to %s", current);
        for (INetworkListener listener : listeners) {
            listener.onNetworkChanged(current);
        }
    }

    /** The network type code of NetworkUtils, e.g. "1" for Wi-Fi. */
    public String getNetworkName() {
        return NetworkUtils.getNetworkType(context);
    }

    /** A second link can only be added on top of Wi-Fi. */
    public boolean isMultiLinkEnabled() {
        return status == NetworkUtils.NetworkStatus.WIFI;
    }
}
