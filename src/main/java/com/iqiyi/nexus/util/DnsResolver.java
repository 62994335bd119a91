package com.iqiyi.nexus.util;

import com.iqiyi.hcim.utils.L;
import com.iqiyi.nexus.util.dns.DnsServer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves a domain to one DnsServer per address, all on the connector port.
 */
public class DnsResolver {
    private static final int CONNECTOR_PORT = 5333;

    public static List<DnsServer> resolve(String domain) {
        List<DnsServer> servers = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                servers.add(new DnsServer(address.getHostAddress(), CONNECTOR_PORT));
            }
        } catch (UnknownHostException e) {
            L.w(e);
        }
        return servers;
    }
}
