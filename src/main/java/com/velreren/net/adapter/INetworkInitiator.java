package com.velreren.net.adapter;

import android.content.Context;

import com.velreren.net.adapter.ipv6.IConnectionListener;
import com.velreren.net.adapter.ipv6.IDns;

/**
 * Sets up the transport behind NetworkManager; NetworkManager.init calls init once the IPv6
 * settings have been chained on.
 */
public interface INetworkInitiator {

	void init(Context context);

	INetworkInitiator ipv6AutoFallbackV4(boolean autoFallback);

	INetworkInitiator ipv6ConnectionListener(IConnectionListener connectionListener);

	INetworkInitiator ipv6Dns(IDns dns);

	INetworkInitiator ipv6SetConnTimeout(int timeout);
}
