package org.velreren.net.httpengine.eventlistener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Connection events of the engine's calls, each with the call's URL.
 */
public interface IConnectListener {

    void connectStart(String url, InetSocketAddress inetSocketAddress, Proxy proxy);

    void connectEnd(String url, InetSocketAddress inetSocketAddress, Proxy proxy, String protocol);

    void connectFailed(String url, InetSocketAddress inetSocketAddress, Proxy proxy, String protocol, IOException ioe);

    void connectV6FallbackV4(String url, Inet6Address sourceAddress, Inet4Address fallbackAddress, Exception exception);

    void transferV6FallbackV4(String url, Inet6Address sourceAddress, Inet4Address fallbackAddress, Exception exception);
}
