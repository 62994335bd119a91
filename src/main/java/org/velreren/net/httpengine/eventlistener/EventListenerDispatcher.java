package org.velreren.net.httpengine.eventlistener;

import android.os.SystemClock;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import qiyi.extension.RequestTag;

/**
 * The client's listener factory: each call gets a listener that hands every event to the
 * listeners of all added factories and, when recording, times the call's phases into a
 * StatisticsEntity kept until the caller takes it with getCallMetricsHolder.
 */
public class EventListenerDispatcher implements EventListener.Factory {
    private final boolean recordStatistics;
    private final List<EventListener.Factory> factories = new CopyOnWriteArrayList<>();
    private final Map<Call, CallMetricsHolder> holders = new ConcurrentHashMap<>();

    public EventListenerDispatcher(boolean recordStatistics) {
        this.recordStatistics = recordStatistics;
    }

    public void addFactory(EventListener.Factory factory) {
        factories.add(factory);
    }

    public CallMetricsHolder getCallMetricsHolder(Call call) {
        return holders.get(call);
    }

    public void removeCallMetricsHolder(Call call) {
        holders.remove(call);
    }

    @Override
    public EventListener create(Call call) {
        List<EventListener> listeners = new ArrayList<>();
        for (EventListener.Factory factory : factories) {
            listeners.add(factory.create(call));
        }
        StatisticsEntity entity = null;
        if (recordStatistics) {
            CallMetricsHolder holder = new CallMetricsHolder();
            holders.put(call, holder);
            entity = holder.getStatisticsEntity();
        }
        return new Dispatching(listeners, entity);
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    private static final class Dispatching extends EventListener {
        private final List<EventListener> listeners;
        private final StatisticsEntity s;

        Dispatching(List<EventListener> listeners, StatisticsEntity entity) {
            this.listeners = listeners;
            this.s = entity;
        }

        @Override
        public void callStart(Call call) {
            if (s != null) {
                Request request = call.request();
                s.url = request.url().toString();
                s.hostName = request.url().host();
                s.path = request.url().encodedPath();
                s.requestQuery = request.url().encodedQuery() == null ? "" : request.url().encodedQuery();
                s.method = request.method();
                RequestTag tag = request.tag(RequestTag.class);
                s.tag = tag == null ? null : tag.getTag();
                s.startTime = System.currentTimeMillis();
                s.callStart = now();
            }
            for (EventListener l : listeners) {
                l.callStart(call);
            }
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            if (s != null) {
                s.dnsStart = now();
            }
            for (EventListener l : listeners) {
                l.dnsStart(call, domainName);
            }
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> addresses) {
            if (s != null) {
                s.dnsEnd = now();
                s.dnsDuration = s.dnsEnd - s.dnsStart;
            }
            for (EventListener l : listeners) {
                l.dnsEnd(call, domainName, addresses);
            }
        }

        @Override
        public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
            if (s != null) {
                s.connectStart = now();
                s.serverIp = address.getAddress() == null ? "" : address.getAddress().getHostAddress();
                s.ipType = address.getAddress() instanceof Inet6Address ? 6 : 4;
            }
            for (EventListener l : listeners) {
                l.connectStart(call, address, proxy);
            }
        }

        @Override
        public void secureConnectStart(Call call) {
            if (s != null) {
                s.secureConnectStart = now();
            }
            for (EventListener l : listeners) {
                l.secureConnectStart(call);
            }
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            if (s != null) {
                s.secureConnectEnd = now();
                s.secureConnectDuration = s.secureConnectEnd - s.secureConnectStart;
                s.tls = handshake == null ? "" : handshake.tlsVersion().javaName();
            }
            for (EventListener l : listeners) {
                l.secureConnectEnd(call, handshake);
            }
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
            if (s != null) {
                s.connectEnd = now();
                s.connectDuration = s.connectEnd - s.connectStart;
            }
            for (EventListener l : listeners) {
                l.connectEnd(call, address, proxy, protocol);
            }
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException ioe) {
            for (EventListener l : listeners) {
                l.connectFailed(call, address, proxy, protocol, ioe);
            }
        }

        @Override
        public void connectionAcquired(Call call, Connection connection) {
            if (s != null) {
                // A connection taken from the pool fires no connect events.
                s.connectType = s.connectStart == 0 ? 2 : 1;
                s.protocol = connection.protocol().toString();
                if (connection.route() != null && connection.route().socketAddress().getAddress() != null) {
                    s.connectIp = connection.route().socketAddress().getAddress().getHostAddress();
                    s.serverIp = s.connectIp;
                }
            }
            for (EventListener l : listeners) {
                l.connectionAcquired(call, connection);
            }
        }

        @Override
        public void connectionReleased(Call call, Connection connection) {
            for (EventListener l : listeners) {
                l.connectionReleased(call, connection);
            }
        }

        @Override
        public void requestHeadersStart(Call call) {
            if (s != null) {
                s.requestStart = now();
            }
            for (EventListener l : listeners) {
                l.requestHeadersStart(call);
            }
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            if (s != null) {
                s.requestEnd = now();
                s.requestHeaderDuration = s.requestEnd - s.requestStart;
            }
            for (EventListener l : listeners) {
                l.requestHeadersEnd(call, request);
            }
        }

        @Override
        public void requestBodyStart(Call call) {
            for (EventListener l : listeners) {
                l.requestBodyStart(call);
            }
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            if (s != null) {
                s.requestEnd = now();
                s.requestBodyDuration = s.requestEnd - s.requestStart - s.requestHeaderDuration;
            }
            for (EventListener l : listeners) {
                l.requestBodyEnd(call, byteCount);
            }
        }

        @Override
        public void responseHeadersStart(Call call) {
            if (s != null) {
                s.responseStart = now();
                s.firstByteTime = s.responseStart;
            }
            for (EventListener l : listeners) {
                l.responseHeadersStart(call);
            }
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            if (s != null) {
                s.respCode = response.code();
                s.responseHeaderDuration = now() - s.responseStart;
            }
            for (EventListener l : listeners) {
                l.responseHeadersEnd(call, response);
            }
        }

        @Override
        public void responseBodyStart(Call call) {
            for (EventListener l : listeners) {
                l.responseBodyStart(call);
            }
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            if (s != null) {
                s.responseEnd = now();
                s.lastByteTime = s.responseEnd;
                s.responseBodyLength = byteCount;
                s.responseBodyDuration = s.responseEnd - s.responseStart - s.responseHeaderDuration;
            }
            for (EventListener l : listeners) {
                l.responseBodyEnd(call, byteCount);
            }
        }

        @Override
        public void callEnd(Call call) {
            end(null);
            for (EventListener l : listeners) {
                l.callEnd(call);
            }
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            end(ioe);
            for (EventListener l : listeners) {
                l.callFailed(call, ioe);
            }
        }

        private void end(IOException ioe) {
            if (s != null) {
                s.exception = ioe;
                s.endTime = System.currentTimeMillis();
                s.callDuration = now() - s.callStart;
            }
        }
    }
}
