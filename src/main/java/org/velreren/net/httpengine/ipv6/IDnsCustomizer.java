package org.velreren.net.httpengine.ipv6;

import java.net.InetAddress;
import java.util.List;

/**
 * Reorders the resolved addresses of a host in place, e.g. to put IPv6 first.
 */
public interface IDnsCustomizer {

    void customize(List<InetAddress> addressList, String host);
}
