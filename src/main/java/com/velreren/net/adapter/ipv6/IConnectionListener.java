package com.velreren.net.adapter.ipv6;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Connection events of the transport, each with the URL of the call as its first argument.
 */
public interface IConnectionListener {

	void connectStart(String url, InetSocketAddress inetSocketAddress, Proxy proxy);

	void connectEnd(String url, InetSocketAddress inetSocketAddress, Proxy proxy, String protocol);

	void connectFailed(String url, InetSocketAddress inetSocketAddress, Proxy proxy, String protocol, IOException e);

	void callFailed(String url, InetSocketAddress inetSocketAddress, IOException e);

	void callEnd(String url, InetSocketAddress inetSocketAddress);

	void connectV6FallbackV4(String url, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception e);

	void transferV6FallbackV4(String url, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception e);
}
