package com.iqiyi.nexus.proxy;

import javax.net.SocketFactory;

/**
 * How sockets reach the server; the default goes direct.
 */
public class ProxyInfo {
    private final SocketFactory socketFactory;

    private ProxyInfo(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public static ProxyInfo defaultProxy() {
        return new ProxyInfo(SocketFactory.getDefault());
    }

    public SocketFactory getSocketFactory() {
        return socketFactory;
    }
}
