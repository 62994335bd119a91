/*
 * Fans out each OkHttp EventListener callback to a fixed list of listeners, so the agent's
 * HttpEventListener sees every call next to whatever listener the app supplied. The list is built
 * once in the constructor with HttpEventListener first. Every override loops over the list in that
 * order, so the agent's listener gets each event before the app's listener does. An exception
 * thrown by one listener ends the loop, and later listeners miss that event. Any EventListener
 * callback without an override here falls to the base class's empty default and reaches neither
 * listener.
 */
package com.velreren.qyapm.agent.android.eventlistener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.velreren.qyapm.agent.android.network.HttpEventListener;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class CompositeEventListener extends EventListener {
    /**
     * Sized for the at most two entries the constructor adds. Nothing changes the list after
     * construction.
     */
    private List<EventListener> listeners = new ArrayList<>(2);

    /**
     * A null argument gives a one-entry list, so only HttpEventListener receives events.
     */
    public CompositeEventListener(EventListener eventListener) {
        listeners.add(new HttpEventListener());
        if (eventListener != null) {
            listeners.add(eventListener);
        }
    }

    @Override
    public void callEnd(Call call) {
        for (EventListener listener : listeners) {
            // The same Call object goes to each listener, so per-call state can be matched between
            // the agent and the app listener.
            listener.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        for (EventListener listener : listeners) {
            // The same IOException instance is passed to every listener in turn.
            listener.callFailed(call, ioe);
        }
    }

    @Override
    public void callStart(Call call) {
        for (EventListener listener : listeners) {
            listener.callStart(call);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        for (EventListener listener : listeners) {
            listener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        for (EventListener listener : listeners) {
            listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (EventListener listener : listeners) {
            listener.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        for (EventListener listener : listeners) {
            listener.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        for (EventListener listener : listeners) {
            listener.connectionReleased(call, connection);
        }
    }

    @Override
    public void dnsEnd(Call call, String s, List<InetAddress> list) {
        for (EventListener listener : listeners) {
            // The same address list reference is handed to each listener, so a change one listener
            // makes to it is seen by the next.
            listener.dnsEnd(call, s, list);
        }
    }

    @Override
    public void dnsStart(Call call, String s) {
        for (EventListener listener : listeners) {
            listener.dnsStart(call, s);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long l) {
        for (EventListener listener : listeners) {
            listener.requestBodyEnd(call, l);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener listener : listeners) {
            listener.requestBodyStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        for (EventListener listener : listeners) {
            listener.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        for (EventListener listener : listeners) {
            listener.requestHeadersStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long l) {
        for (EventListener listener : listeners) {
            listener.responseBodyEnd(call, l);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener listener : listeners) {
            listener.responseBodyStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (EventListener listener : listeners) {
            listener.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener listener : listeners) {
            listener.responseHeadersStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        for (EventListener listener : listeners) {
            // TLS handshake details reach both listeners in the same order as every other event.
            listener.secureConnectEnd(call, handshake);

        }
    }

    @Override
    public void secureConnectStart(Call call) {
        for (EventListener listener : listeners) {
            listener.secureConnectStart(call);
        }
    }
}
