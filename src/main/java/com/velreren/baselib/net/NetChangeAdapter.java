/*
 * Gives every callback of the network change interface an empty body, so a subclass overrides only
 * the hooks it needs; the receiver calls several of them per change, chosen by the new status.
 */
package com.velreren.baselib.net;

/**
 * 网络变化适配器
 */
public abstract class NetChangeAdapter implements INetChangeCallBack {
    /**
     * Written by the receiver's putCallback; when true, the receiver keeps a one-minute recheck
     * loop running while this adapter stays registered.
     */
    public boolean persistent = false;

    public void onWifi(NetworkStatus networkStatus) {

    }

    public void onNonWifiConnected(NetworkStatus networkStatus) {

    }

    public void onConnected(NetworkStatus networkStatus) {

    }

    public void onMobile(NetworkStatus networkStatus) {

    }

    public void on2G(NetworkStatus networkStatus) {

    }

    public void on3G(NetworkStatus networkStatus) {

    }

    public void on4G(NetworkStatus networkStatus) {

    }

    public void on5G(NetworkStatus networkStatus) {

    }

    public void onAnyStatus(NetworkStatus networkStatus) {

    }

    public void onDisconnected(NetworkStatus networkStatus) {

    }

    public void onReset() {

    }

    @Override
    public void onNetworkChange(boolean isConnected) {
    }

}
