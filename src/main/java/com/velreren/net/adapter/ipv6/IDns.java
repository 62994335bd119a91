package com.velreren.net.adapter.ipv6;

import java.net.InetAddress;
import java.util.List;

/**
 * Reorders the resolved addresses of a host in place; the transport tries them in list order.
 */
public interface IDns {

	void sort(List<InetAddress> addresses, String host);
}
