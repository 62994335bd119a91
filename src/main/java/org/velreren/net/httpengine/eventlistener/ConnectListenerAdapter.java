/*
 * Bridges OkHttp connection events to an IConnectListener. connectStart, connectFailed and
 * connectEnd each turn the Call into a URL string through UrlUtils, turn the negotiated Protocol
 * into a name where one is passed, and forward these with the socket address and proxy. The two
 * V6-fallback methods are not EventListener callbacks, so OkHttp never calls them; code outside
 * this class must call them, and they forward the IPv6 and IPv4 addresses and the exception the
 * same way. The remaining callbacks have empty bodies.
 */
package org.velreren.net.httpengine.eventlistener;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.net.toolbox.UrlUtils;

/**
 * Forwards the connection events of a call to an {@link IConnectListener}.
 */
public class ConnectListenerAdapter extends EventListener {
    /**
     * May be null; every forwarding method checks it first, so a null listener drops every event.
     */
    private IConnectListener connectListener;

    public ConnectListenerAdapter(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void callStart(Call call) {

    }

    @Override
    public void dnsStart(Call call, String domainName) {

    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {

    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (connectListener != null) {
            connectListener.connectStart(UrlUtils.getUrl(call), inetSocketAddress, proxy);
        }

    }

    @Override
    public void secureConnectStart(Call call) {

    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {

    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        if (connectListener != null) {
            connectListener.connectFailed(UrlUtils.getUrl(call), inetSocketAddress, proxy, UrlUtils.getProtocolName(protocol), ioe);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        if (connectListener != null) {
            connectListener.connectEnd(UrlUtils.getUrl(call), inetSocketAddress, proxy, UrlUtils.getProtocolName(protocol));
        }
    }

    @Override
    public void callEnd(Call call) {

    }

    @Override
    public void callFailed(Call call, IOException ioe) {

    }

    @Override
    public void requestHeadersStart(Call call) {

    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {

    }

    @Override
    public void requestBodyStart(Call call) {

    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {

    }

    @Override
    public void responseHeadersStart(Call call) {

    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {

    }

    @Override
    public void responseBodyStart(Call call) {

    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {

    }

    /**
     * Runs only when other code calls it directly, since EventListener declares no such callback.
     */
    public void connectV6FallbackV4(Call call, Inet6Address v6SA, Inet4Address v4SA, Exception e) {
        if (connectListener != null) {
            connectListener.connectV6FallbackV4(UrlUtils.getUrl(call), v6SA, v4SA, e);
        }
    }

    /**
     * Same forwarding as connectV6FallbackV4, reported through the listener's transfer callback
     * instead.
     */
    public void transferV6FallbackV4(Call call, Inet6Address v6SA, Inet4Address v4SA, Exception e) {
        if (connectListener != null) {
            connectListener.transferV6FallbackV4(UrlUtils.getUrl(call), v6SA, v4SA, e);
        }
    }

}
