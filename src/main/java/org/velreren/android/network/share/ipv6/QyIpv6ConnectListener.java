/*
 * Implements the adapter library's IConnectionListener with the same bookkeeping as the OkHttp
 * listener. Each connect result is recorded per socket address in a HostFailRateTracker, and
 * isFailRateReasonable reports whether a host stays within the fail-rate limit. IPv6 connect
 * failures and IPv6-to-IPv4 fallbacks are forwarded to an optional exception handler, and events
 * are logged. QyIpv6Manager builds one instance, passes it to its DnsController and returns it
 * from getListener.
 */
package org.velreren.android.network.share.ipv6;

import com.velreren.net.adapter.ipv6.IConnectionListener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.velreren.android.network.share.ipv6.common.HostFailRateTracker;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.IPv6Log;
import org.velreren.android.network.share.ipv6.common.util.Ipv6AddressUtils;

public class QyIpv6ConnectListener implements IConnectionListener, ICommonConnectListener {

    private final static String TAG = "QYIPv6ConnectListener";

    IIpv6ExceptionHandler exceptionHandler;
    /**
     * Shared by all connections reported to this listener; the DnsController holds this same
     * listener, so these are the counts it queries through isFailRateReasonable.
     */
    HostFailRateTracker connectStats;

    /**
     * exceptionHandler may be null; then failures and fallbacks are only logged.
     */
    public QyIpv6ConnectListener(double normalFailRate, IIpv6ExceptionHandler exceptionHandler) {
        connectStats = new HostFailRateTracker(normalFailRate);
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void connectStart(String userInfo, InetSocketAddress inetSockAddr, Proxy proxy) {
    }

    @Override
    public void connectEnd(String userInfo, InetSocketAddress inetSocketAddr, Proxy proxy, String protocol) {
        // Only connectEnd and connectFailed update the tracker, so each connect attempt counts
        // once.
        connectStats.recordResult(inetSocketAddr, true);
        IPv6Log.log(TAG, "QYNetworkAdapter success to connect to " + inetSocketAddr.getAddress());
    }

    @Override
    public void connectFailed(String userInfo, InetSocketAddress inetSocketAddress, Proxy proxy, String protocol,
                              IOException e) {
        connectStats.recordResult(inetSocketAddress, false);

        String msg = "QYNetworkAdapter failed to connect to " + inetSocketAddress.getAddress();
        // IPv4 failures are counted but skip the handler; only IPv6 addresses are reported.
        if (exceptionHandler != null && Ipv6AddressUtils.isIpv6SocketAddress(inetSocketAddress)) {
            exceptionHandler.handle(msg, e, "ipv6", "IPV6_connectFailed");
        }
        IPv6Log.log(TAG, msg);
    }

    @Override
    public boolean isFailRateReasonable(String host) {
        return connectStats.isFailRateAcceptable(host);
    }

    /**
     * Logs without recording anything, so, as with the OkHttp listener's empty callFailed, a
     * failed call leaves the fail rate unchanged.
     */
    @Override
    public void callFailed(String userInfo, InetSocketAddress inetSocketAddress, IOException e) {
        IPv6Log.log(TAG, "QYNetworkAdapter callFailed with " + inetSocketAddress.getAddress());
    }

    @Override
    public void callEnd(String userInfo, InetSocketAddress inetSocketAddress) {
    }

    @Override
    public void connectV6FallbackV4(String userInfo, Inet6Address ipv6Addr, Inet4Address ipv4Addr, Exception e) {
        String msg = "QYNetworkAdapter connect fallback from " + ipv6Addr + " to " + ipv4Addr;
        // There is no address-family check here, so every fallback reaches a non-null handler.
        if (exceptionHandler != null) {
            exceptionHandler.handle(msg, e, "ipv6", "IPV6_connectV6FallbackV4");
        }
        IPv6Log.log(TAG, msg);
    }

    @Override
    public void transferV6FallbackV4(String userInfo, Inet6Address ipv6Addr, Inet4Address ipv4Addr, Exception e) {
        String msg = "QYNetworkAdapter transfer fallback from " + ipv6Addr + " to " + ipv4Addr;
        if (exceptionHandler != null) {
            exceptionHandler.handle(msg, e, "ipv6", "IPV6_transferV6FallbackV4");
        }
        IPv6Log.log(TAG, msg);
    }
}
