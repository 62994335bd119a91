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
        private final StatisticsEntity entity;

        Dispatching(List<EventListener> listeners, StatisticsEntity entity) {
            this.listeners = listeners;
            this.entity = entity;
        }

        @Override
        public void callStart(Call call) {
            if (entity != null) {
                Request request = call.request();
                entity.url = request.url().toString();
                entity.hostName = request.url().host();
                entity.path = request.url().encodedPath();
                entity.requestQuery = request.url().encodedQuery() == null ? "" : request.url().encodedQuery();
                entity.method = request.method();
                RequestTag tag = request.tag(RequestTag.class);
                entity.tag = tag == null ? null : tag.getTag();
                entity.startTime = System.currentTimeMillis();
                entity.callStart = now();
            }
            for (EventListener l : listeners) {
                l.callStart(call);
            }
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            if (entity != null) {
                entity.dnsStart = now();
            }
            for (EventListener l : listeners) {
                l.dnsStart(call, domainName);
            }
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> addresses) {
            if (entity != null) {
                entity.dnsEnd = now();
                entity.dnsDuration = entity.dnsEnd - entity.dnsStart;
            }
            for (EventListener l : listeners) {
                l.dnsEnd(call, domainName, addresses);
            }
        }

        @Override
        public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
            if (entity != null) {
                entity.connectStart = now();
                entity.serverIp = address.getAddress() == null ? "" : address.getAddress().getHostAddress();
                entity.ipType = address.getAddress() instanceof Inet6Address ? 6 : 4;
            }
            for (EventListener l : listeners) {
                l.connectStart(call, address, proxy);
            }
        }

        @Override
        public void secureConnectStart(Call call) {
            if (entity != null) {
                entity.secureConnectStart = now();
            }
            for (EventListener l : listeners) {
                l.secureConnectStart(call);
            }
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            if (entity != null) {
                entity.secureConnectEnd = now();
                entity.secureConnectDuration = entity.secureConnectEnd - entity.secureConnectStart;
                entity.tls = handshake == null ? "" : handshake.tlsVersion().javaName();
            }
            for (EventListener l : listeners) {
                l.secureConnectEnd(call, handshake);
            }
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
            if (entity != null) {
                entity.connectEnd = now();
                entity.connectDuration = entity.connectEnd - entity.connectStart;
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
            if (entity != null) {
                // A connection taken from the pool fires no connect events.
                entity.connectType = entity.connectStart == 0 ? 2 : 1;
                entity.protocol = connection.protocol().toString();
                if (connection.route() != null && connection.route().socketAddress().getAddress() != null) {
                    entity.connectIp = connection.route().socketAddress().getAddress().getHostAddress();
                    entity.serverIp = entity.connectIp;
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
            if (entity != null) {
                entity.requestStart = now();
            }
            for (EventListener l : listeners) {
                l.requestHeadersStart(call);
            }
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            if (entity != null) {
                entity.requestEnd = now();
                entity.requestHeaderDuration = entity.requestEnd - entity.requestStart;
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
            if (entity != null) {
                entity.requestEnd = now();
                entity.requestBodyDuration = entity.requestEnd - entity.requestStart - entity.requestHeaderDuration;
            }
            for (EventListener l : listeners) {
                l.requestBodyEnd(call, byteCount);
            }
        }

        @Override
        public void responseHeadersStart(Call call) {
            if (entity != null) {
                entity.responseStart = now();
                entity.firstByteTime = entity.responseStart;
            }
            for (EventListener l : listeners) {
                l.responseHeadersStart(call);
            }
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            if (entity != null) {
                entity.respCode = response.code();
                entity.responseHeaderDuration = now() - entity.responseStart;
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
            if (entity != null) {
                entity.responseEnd = now();
                entity.lastByteTime = entity.responseEnd;
                entity.responseBodyLength = byteCount;
                entity.responseBodyDuration = entity.responseEnd - entity.responseStart - entity.responseHeaderDuration;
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
            if (entity != null) {
                entity.exception = ioe;
                entity.endTime = System.currentTimeMillis();
                entity.callDuration = now() - entity.callStart;
            }
        }
    }
}
