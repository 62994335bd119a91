package org.velreren.net.httpengine;

import java.net.InetAddress;
import java.util.List;

/**
 * Addresses a rate limit rule gives for a host; null for hosts it does not cover.
 */
public interface DnsResolver {

    List<InetAddress> lookup(String hostname);
}
