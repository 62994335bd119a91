package org.velreren.net.dispatcher;

import org.velreren.net.dns.INetworkListener;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * Forgets the failed hosts when the network changes: they may well work on the new one.
 */
public class NetworkStatusListener implements INetworkListener {

    @Override
    public void onNetworkChanged(NetworkUtils.NetworkStatus status) {
        FailedHostRecorder.clear();
    }
}
