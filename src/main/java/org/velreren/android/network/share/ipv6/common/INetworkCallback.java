package org.velreren.android.network.share.ipv6.common;

public interface INetworkCallback {

    void onSuccess(String data);

    void onFail(Exception e);
}
