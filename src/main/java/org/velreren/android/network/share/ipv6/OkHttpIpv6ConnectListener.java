/*
 * Receives OkHttp connection events, records each connect outcome per socket address in a
 * HostFailRateTracker, and uses isFailRateReasonable to answer whether a host's failure rate is
 * within the configured limit. Failed IPv6 connects and IPv6-to-IPv4 fallbacks are also passed to
 * an optional exception handler, and outcomes are logged. OkHttpIpv6Manager creates one instance,
 * hands it to its DnsController and exposes it through getEventListener, so statistics build up
 * only once that listener is registered with the OkHttp client.
 */
package org.velreren.android.network.share.ipv6;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

import org.velreren.android.network.share.ipv6.common.HostFailRateTracker;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.IPv6Log;
import org.velreren.android.network.share.ipv6.common.util.Ipv6AddressUtils;

public class OkHttpIpv6ConnectListener extends EventListener implements ICommonConnectListener {

    private final static String TAG = "OkHttpIPv6ConnectListener";
    /**
     * One tracker is shared by every call reported to this listener, so outcomes from all requests
     * feed the same rates.
     */
    HostFailRateTracker connectStats;

    IIpv6ExceptionHandler exceptionHandler;

    /**
     * normalFailRate is the threshold given to the tracker; exceptionHandler may be null, in which
     * case events are only logged.
     */
    public OkHttpIpv6ConnectListener(double normalFailRate, IIpv6ExceptionHandler exceptionHandler) {
        connectStats = new HostFailRateTracker(normalFailRate);
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSockAddr, Proxy proxy) {
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddr, Proxy proxy, Protocol protocol) {
        connectStats.recordResult(inetSocketAddr, true);
        IPv6Log.log(TAG, "OkHttp success to connect to " + inetSocketAddr.getAddress());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol,
                              IOException e) {
        // Failures are counted for every address, but only IPv6 addresses reach the handler; an
        // IPv4 failure is just recorded and logged.
        connectStats.recordResult(inetSocketAddress, false);

        String msg = "OkHttp failed to connect to " + inetSocketAddress.getAddress();
        if (exceptionHandler != null && Ipv6AddressUtils.isIpv6SocketAddress(inetSocketAddress)) {
            exceptionHandler.handle(msg, e, "ipv6", "IPV6_connectFailed");
        }
        IPv6Log.log(TAG, msg);
    }

    @Override
    public boolean isFailRateReasonable(String host) {
        return connectStats.isFailRateAcceptable(host);
    }

    public void connectV6FallbackV4(Call call, Inet6Address ipv6Addr, Inet4Address ipv4Addr, Exception e) {
        String msg = "OkHttp connect fallback from " + ipv6Addr + " to " + ipv4Addr;
        // Unlike connectFailed, fallbacks go to the handler without any check of the address
        // family.
        if (exceptionHandler != null) {
            exceptionHandler.handle(msg, e, "ipv6", "IPV6_connectV6FallbackV4");
        }
        IPv6Log.log(TAG, msg);
    }

    public void transferV6FallbackV4(Call call, Inet6Address ipv6Addr, Inet4Address ipv4Addr, Exception e) {
        String msg = "OkHttp transfer fallback from " + ipv6Addr + " to " + ipv4Addr;
        if (exceptionHandler != null) {
            exceptionHandler.handle(msg, e, "ipv6", "IPV6_transferV6FallbackV4");
        }
        IPv6Log.log(TAG, msg);
    }

    /**
     * Left empty, so a call that fails after connecting changes no statistics.
     */
    @Override
    public void callFailed(Call call, IOException e) {
    }
}
