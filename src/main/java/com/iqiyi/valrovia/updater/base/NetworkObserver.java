/*
 * A singleton that tracks the active connection as one of its TYPE codes and tells listeners when
 * it changes. The first addListener reads the current type and registers a receiver for
 * connectivity-change broadcasts. Each broadcast recomputes the type in updateNetworkType, which
 * notifies every listener only when the value differs from currentType. Removing the last listener
 * unregisters the receiver. A newly added listener gets the current type straight away.
 */
package com.iqiyi.valrovia.updater.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkObserver {
    public static final int TYPE_2G = 4;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 2;
    public static final int TYPE_ETHERNET = 0;
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_WIFI = 1;
    static final String TAG = "NetworkObserver";
    private static volatile NetworkObserver instance;
    private final Context context;
    private final BroadcastReceiver receiver;
    /**
     * Holds -1 (TYPE_UNKNOWN) until the first update. It is also the value for no connection or an
     * unmapped network.
     */
    private int currentType = -1;
    /**
     * Changed and iterated under this object's monitor by the synchronized add, remove and notify
     * methods.
     */
    private final List<NetworkStateListener> listeners = new ArrayList();

    public interface NetworkStateListener {
        void onStateChanged(int type);
    }

    public NetworkObserver(Context context) {
        this.context = context.getApplicationContext();
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A receiver registered without a Handler runs on the main thread. This is the
                // path by which connectivity changes reach listeners.
                NetworkObserver.this.updateNetworkType();
            }
        };
    }

    /**
     * Double-checked locking. Only the first Context is kept, reduced to its application Context.
     */
    public static NetworkObserver getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkObserver.class) {
                if (instance == null) {
                    instance = new NetworkObserver(context);
                }
            }
        }
        return instance;
    }

    private synchronized void notifyListeners() {
        for (NetworkStateListener networkStateListener : this.listeners) {
            if (networkStateListener != null) {
                networkStateListener.onStateChanged(this.currentType);
            }
        }
    }

    private void startMonitoring() {
        // Reads the type before registering, so currentType is already set for the immediate
        // callback in addListener.
        updateNetworkType();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.receiver, intentFilter);
    }

    private void stopMonitoring() {
        this.context.unregisterReceiver(this.receiver);
    }

    /**
     * Monitoring starts before the first add, so the list is still empty while updateNetworkType
     * runs and the new listener is not notified twice. A duplicate listener is ignored and gets no
     * callback.
     */
    public synchronized void addListener(NetworkStateListener networkStateListener) {
        if (this.listeners.isEmpty()) {
            startMonitoring();
        }
        if (!this.listeners.contains(networkStateListener)) {
            this.listeners.add(networkStateListener);
            networkStateListener.onStateChanged(this.currentType);
        }
    }

    public void updateNetworkType() {
        int networkType;
        // "connectivity" is the ConnectivityManager service name.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            networkType = -1;
        } else if (activeNetworkInfo.getType() == 1) {
            networkType = 1;
        } else if (activeNetworkInfo.getType() == 9) {
            networkType = 0;
        } else if (activeNetworkInfo.getType() == 0) {
            // Map the mobile network subtype to a 2G/3G/4G class
            switch (activeNetworkInfo.getSubtype()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    networkType = 4;
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    networkType = 3;
                    break;
                case 13:
                    networkType = 2;
                    break;
                default:
                    networkType = -1;
                    break;
            }
        } else {
            networkType = -1;
        }
        String message = "NetworkType Pre: " + this.currentType + " Cur: " + networkType;
        // Listeners hear only actual changes, so repeated broadcasts for the same network produce
        // no callbacks.
        if (this.currentType != networkType) {
            this.currentType = networkType;
            notifyListeners();
        }
    }

    /**
     * Not refreshed here: the value is only as fresh as the last broadcast or updateNetworkType
     * call. It stays -1 if no listener was ever added.
     */
    public int getNetworkType() {
        return this.currentType;
    }

    /**
     * Unknown listeners are ignored, so stopMonitoring runs only when a real removal empties the
     * list. This keeps unregisterReceiver paired with the single registration.
     */
    public synchronized void removeListener(NetworkStateListener networkStateListener) {
        if (this.listeners.contains(networkStateListener)) {
            this.listeners.remove(networkStateListener);
            if (this.listeners.isEmpty()) {
                stopMonitoring();
            }
        }
    }
}
