package org.velreren.net.dns;

import org.velreren.net.toolbox.NetworkUtils;

/**
 * Told by NetworkMonitor when the device changes network.
 */
public interface INetworkListener {

    void onNetworkChanged(NetworkUtils.NetworkStatus status);
}
