package com.velreren.net.adapter;

import java.net.InetAddress;
import java.util.List;

/**
 * Resolves a host for one request instead of the default resolver.
 */
public interface IDnsPolicy {

	List<InetAddress> getIpAddressListByHostName(String hostName);
}
