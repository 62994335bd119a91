/*
 * Records which connection and remote address a call used. When the call finishes, it reports that
 * address to a DnsManager as a success (code 2) or a failure (code 1). connectStart and
 * requestHeadersStart capture the RealConnection and host name through ConnUtils. connectFailed
 * overwrites only the address, so the failed address is reported unless a later event replaces it.
 * When the matching flag is on, callFailed can stop an HTTP/2 connection from taking new streams
 * before the report. All of this state is held in plain fields with no locking.
 */
package org.velreren.net.httpengine.eventlistener;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.ConnUtils;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

import org.velreren.net.Logger2;
import org.velreren.net.dns.DnsManager;

/**
 * Stops new streams on an HTTP/2 connection after a timeout or cancel, and reports
 * the connection result of the used address to the DNS cache.
 */
public class ConnectionEventListener extends EventListener {

    /**
     * Set only by the constructors; enables the release when a call fails with
     * SocketTimeoutException.
     */
    private boolean releaseH2OnTimeout = false;

    /**
     * Set only by the constructors; enables the release on an HTTP/2 stream reset with code
     * CANCEL.
     */
    private boolean releaseH2OnCancel = false;

    /**
     * Overwritten by each connectStart, connectFailed and requestHeadersStart, and read later by
     * callFailed and callEnd. It therefore reflects the latest event this instance saw.
     */
    private RealConnection connection = null;

    // dns statics
    private InetAddress address = null;
    /**
     * Written only together with a non-null connection, in connectStart or requestHeadersStart.
     */
    private String hostName = null;
    /**
     * Stays null with the two-argument constructor until setDnsCacheManager runs; while it is
     * null, reportDnsResult does nothing.
     */
    private DnsManager dnsCacheManager = null;

    public ConnectionEventListener(boolean releaseH2OnCancel, boolean releaseH2OnTimeout) {
        this.releaseH2OnCancel = releaseH2OnCancel;
        this.releaseH2OnTimeout = releaseH2OnTimeout;
    }

    public ConnectionEventListener(boolean releaseH2OnCancel, boolean releaseH2OnTimeout, DnsManager dnsManager) {
        this.releaseH2OnCancel = releaseH2OnCancel;
        this.releaseH2OnTimeout = releaseH2OnTimeout;
        this.dnsCacheManager = dnsManager;
    }

    /**
     * Acts on the connection captured by the latest event. Only a multiplexed connection that
     * still passes isHealthy(false) gets noNewStreams, so OkHttp opens a new connection for later
     * calls.
     */
    private void releaseHttp2Connection(Call call) {
        if (connection != null && connection.isMultiplexed() && connection.isHealthy(false)) {
            connection.noNewStreams = true;
        }
    }

    // resultCode: 1 for a failed call, 2 for a successful one
    private void reportDnsResult(int resultCode) {
        // Skips the report when any piece is missing, for example when connectStart saw a null
        // connection and no requestHeadersStart followed.
        if (!TextUtils.isEmpty(hostName) && address != null && dnsCacheManager != null) {
            dnsCacheManager.recordConnectionResult(hostName, address, resultCode);
        }
    }

    public void setDnsCacheManager(DnsManager dnsManager) {
        dnsCacheManager = dnsManager;
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (releaseH2OnTimeout && ioe instanceof SocketTimeoutException) {
            Logger2.log("release h2 on SocketTimeoutException");
            releaseHttp2Connection(call);
        } else if (releaseH2OnCancel && ioe instanceof StreamResetException && ((StreamResetException) ioe).errorCode == ErrorCode.CANCEL) {
            Logger2.log("release h2 on StreamResetException");
            releaseHttp2Connection(call);
        }
        // Runs after whichever release branch applied, and also when neither did.
        reportDnsResult(1);
    }

    @Override
    public void callEnd(Call call) {
        reportDnsResult(2);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol,
                              IOException ioe) {
        // hostName keeps the value from connectStart, so the failed address is reported together
        // with that host.
        address = inetSocketAddress.getAddress();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // ConnUtils may return null this early; in that case address and hostName keep their
        // earlier values.
        connection = ConnUtils.getConnection(call);
        if (connection != null) {
            address = inetSocketAddress.getAddress();
            hostName = ConnUtils.getHostName(connection);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        connection = ConnUtils.getConnection(call);
        if (connection != null) {
            // Takes the address from the route, which also covers a pooled connection, where
            // OkHttp fires no connectStart.
            address = connection.route().socketAddress().getAddress();
            hostName = ConnUtils.getHostName(connection);
        }
    }
}
