package com.velreren.baselib.net;

/** Hears when the device gets or loses a network connection. */
public interface INetChangeCallBack {
    void onNetworkChange(boolean isConnected);
}
