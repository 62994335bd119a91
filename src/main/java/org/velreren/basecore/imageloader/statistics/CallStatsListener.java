/*
 * Records per-phase timings of an OkHttp call into a single CallStats by overriding EventListener
 * callbacks: each start event stamps SystemClock.elapsedRealtime, and each end event stamps again
 * and stores the difference. Nearly every callback returns at once unless
 * ImageLoaderLog.debugEnabled is set, so no timing is kept with debug logging off; the exception
 * is callFailed, which may trigger a pingback probe first. callEnd and callFailed write the
 * summary to the debug log. Because one CallStats is held per listener, timings stay coherent only
 * while an instance observes one call at a time.
 */
package org.velreren.basecore.imageloader.statistics;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.io.IOException;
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
import okhttp3.internal.Internal;

import org.velreren.basecore.imageloader.ImageHttpClient;
import org.velreren.basecore.imageloader.ImageLoaderLog;

public class CallStatsListener extends EventListener {
    /**
     * Shared by every event of the call; fields are overwritten but never reset, so a second call
     * on the same listener keeps values that its own events do not replace.
     */
    private CallStats stats = new CallStats();

    private String protocolName(Protocol protocol) {
        if (protocol != null) {
            return protocol.toString();
        }
        return null;
    }

    /**
     * Null-guarded at each step so a partially built call yields null instead of throwing.
     */
    private String callUrl(Call call) {
        if (call != null && call.request() != null && call.request().url() != null) {
            return call.request().url().toString();
        }
        return null;
    }

    @Override
    public void callEnd(Call call) {

        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.callEndTime = SystemClock.elapsedRealtime();
        // Example: callStart at 5000 and callEnd at 5320 give a callDuration of 320 ms.
        stats.callDuration = stats.callEndTime - stats.callStartTime;
        ImageLoaderLog.debug(
                "callEnd statistics: " + stats.toString()
        );
    }

    @Override
    public void callFailed(Call call, IOException ioe) {

        // OkHttp reports a cancelled call as an IOException with the message Canceled, and such
        // failures skip the probe.
        Boolean canceled = (ioe != null && ioe.getMessage() != null && ioe.getMessage().equals("Canceled"));
        // This check sits above the debug gate, so the probe can run even with logging off; it
        // needs pingback status 1 and a connected network.
        if (!canceled && ImageHttpClient.getPingbackStatus() == 1 && ImageHttpClient.isNetworkConnected()) {
            ImageHttpClient.probePingback();
        }
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.callEndTime = SystemClock.elapsedRealtime();
        stats.callDuration = stats.callEndTime - stats.callStartTime;
        ImageLoaderLog.debug(
                "callFailed statistics: " + stats.toString()
        );
        ImageLoaderLog.debug(
                "callfailed: " + (ioe == null ? "null" : ioe)
        );
    }

    @Override
    public void callStart(Call call) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.url = callUrl(call);
        stats.callStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void connectEnd(Call call,
                           InetSocketAddress inetSocketAddress,
                           @Nullable Proxy proxy,
                           @Nullable Protocol protocol) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        // Protocol comes from the connect outcome; when connect events never fire,
        // requestHeadersEnd fills it in instead.
        stats.protocol = protocolName(protocol);
        stats.connectEndTime = SystemClock.elapsedRealtime();
        stats.connectDuration = stats.connectEndTime - stats.connectStartTime;
    }

    @Override
    public void connectFailed(Call call,
                              InetSocketAddress inetSocketAddress,
                              @Nullable Proxy proxy,
                              @Nullable Protocol protocol,
                              @Nullable IOException ioe) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.protocol = protocolName(protocol);
        // A failed attempt still closes the connect interval; since each connectStart overwrites
        // the start time, a retry over another route measures only the last attempt.
        stats.connectEndTime = SystemClock.elapsedRealtime();
        stats.connectDuration = stats.connectEndTime - stats.connectStartTime;
        ImageLoaderLog.debug(
                "connectFailed: " + (ioe == null ? "null" : ioe)
        );
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.connectStartTime = SystemClock.elapsedRealtime();
        // serverIp is set here only for a fresh connection; a reused connection skips connectStart
        // and leaves it to requestHeadersEnd.
        if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
            stats.serverIp = (inetSocketAddress.getAddress().getHostAddress());
        }
    }

    @Override
    public void dnsEnd(Call call,
                       String s,
                       @Nullable List<InetAddress> inetAddressList) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.dnsEndTime = SystemClock.elapsedRealtime();
        stats.dnsDuration = stats.dnsEndTime - stats.dnsStartTime;
    }

    @Override
    public void dnsStart(Call call, String s) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.dnsStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(Call call, long bytesWritten) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.requestBodyEndTime = SystemClock.elapsedRealtime();
        // Request body events only occur for requests that have a body, so for plain GETs these
        // fields stay 0.
        stats.requestBodyDuration = stats.requestBodyEndTime - stats.requestBodyStartTime;
    }

    @Override
    public void requestBodyStart(Call call) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.requestBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestHeadersEnd(Call call, Request cachedResponse) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.requestHeadersEndTime = SystemClock.elapsedRealtime();
        stats.requestHeaderDuration = stats.requestHeadersEndTime - stats.requestHeadersStartTime;
        // Fallback for pooled connections, where no connect events fired: address and protocol are
        // read from the call's current connection through OkHttp's Internal stream allocation.
        if (stats.serverIp == null) {
            InetSocketAddress address = Internal.instance.streamAllocation(call).connection().route().socketAddress();
            if (address != null && address.getAddress() != null) {
                stats.serverIp =(address.getAddress().getHostAddress());
            }
        }
        if (stats.protocol == null) {
            Protocol protocol = Internal.instance.streamAllocation(call).connection().protocol();
            stats.protocol = (protocolName(protocol));
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        // requestHeadersStart fires after a connection is acquired, so the interval to
        // requestHeadersEnd covers only writing the headers.
        stats.requestHeadersStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseBodyEnd(Call call, long bytesWritten) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.responseBodyEndTime = SystemClock.elapsedRealtime();
        // Example: responseBodyStart 5200 and responseBodyEnd 5310 give 110 ms spent reading the
        // response body.
        stats.responseBodyDuration = stats.responseBodyEndTime - stats.responseBodyStartTime;
    }

    @Override
    public void responseBodyStart(Call call) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.responseBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response cachedResponse) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.responseHeadersEndTime = SystemClock.elapsedRealtime();
        stats.responseHeaderDuration =
                stats.responseHeadersEndTime - stats.responseHeadersStartTime;
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.responseHeadersStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.secureConnectEndTime = SystemClock.elapsedRealtime();
        // Stamped only for HTTPS connections that perform a new TLS handshake; plain HTTP or
        // reused connections leave the TLS fields at 0.
        stats.secureConnectDuration = stats.secureConnectEndTime - stats.secureConnectStartTime;
    }

    @Override
    public void secureConnectStart(Call call) {
        if (!ImageLoaderLog.debugEnabled) {
            return;
        }
        stats.secureConnectStartTime = SystemClock.elapsedRealtime();
    }
}
