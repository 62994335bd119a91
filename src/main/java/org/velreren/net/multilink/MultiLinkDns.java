/*
 * Resolves host names on the accelerate network supplied by the IMultiLinkTurbo when the device
 * runs API 21 or later and that network exists, and otherwise through OkHttp's system resolver.
 */
package org.velreren.net.multilink;

import android.net.Network;
import android.os.Build;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class MultiLinkDns implements Dns {

    IMultiLinkTurbo turbo;

    public MultiLinkDns(IMultiLinkTurbo turbo) {
        this.turbo = turbo;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (turbo != null && turbo.getAccelerateNetwork() != null) {
                Network network = turbo.getAccelerateNetwork().getNetwork();
                if (network != null) {
                    // Failures from this lookup propagate as UnknownHostException without falling
                    // back to the system resolver.
                    return Arrays.asList(network.getAllByName(hostname));
                }
            }
        }

        return Dns.SYSTEM.lookup(hostname);
    }
}
