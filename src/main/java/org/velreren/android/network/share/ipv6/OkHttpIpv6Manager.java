/*
 * Acts as the OkHttp Dns: it resolves a host through a delegate or the system resolver, then lets
 * a DnsController reorder the addresses. The constructor initializes the shared Ipv6Configuration
 * instance, builds the connect listener from its fail rate and passes that same listener to the
 * controller, so the controller holds the object that collects connect results. lookup reads the
 * delegate field on each call, so setDelegateDns affects only later lookups.
 */
package org.velreren.android.network.share.ipv6;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.EventListener;

import org.velreren.android.network.share.ipv6.common.DnsController;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.INetwork;
import org.velreren.android.network.share.ipv6.common.IPv6Log;
import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.android.network.share.ipv6.common.Ipv6Configuration;

/**
 * A DNS implementation that passes the looked-up addresses through a {@link DnsController}.
 */
public class OkHttpIpv6Manager implements Dns {

    private static final String TAG = "OkHttpIPv6Manager";
    private DnsController sorter;
    private Ipv6Configuration config;
    private EventListener eventListener;
    private Dns dnsDelegate;

    public OkHttpIpv6Manager(Context context) {
        this(context, null, null, null);
    }

    public OkHttpIpv6Manager(Context context, IIpv6ExceptionHandler exceptionHandler) {
        this(context, null, null, exceptionHandler);
    }

    public OkHttpIpv6Manager(Context context, IStorage storage, INetwork network, IIpv6ExceptionHandler exceptionHandler) {
        Ipv6Configuration.Builder builder = new Ipv6Configuration.Builder().setStorage(storage).
                setNetwork(network).setContext(context);
        // Runs init on the process-wide instance every time a manager is built; QyIpv6Manager uses
        // that same instance.
        Ipv6Configuration.getInstance().init(builder);
        config = Ipv6Configuration.getInstance();
        OkHttpIpv6ConnectListener listener = new OkHttpIpv6ConnectListener(config.getFailRate(), exceptionHandler);
        eventListener = listener;
        sorter = new DnsController(context, config, listener);
        IPv6Log.log(TAG, "IPv6 enable = " + config.isIpv6Enabled());
    }

    /**
     * Sets a static flag on IPv6Log, so it affects every manager and listener at once.
     */
    public static void setDebug(boolean isDebug) {
        IPv6Log.debug = isDebug;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public int getFailCount() {
        return config.getConnTimeout();
    }

    public void setDelegateDns(Dns dnsDelegate) {
        this.dnsDelegate = dnsDelegate;
    }

    public void reset() {
        config.requestConfig();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> result;
        // A null delegate, which is the default, falls back to Dns.SYSTEM; an UnknownHostException
        // from either resolver propagates before any sorting happens.
        if (dnsDelegate != null) {
            result = dnsDelegate.lookup(hostname);
        } else {
            result = Dns.SYSTEM.lookup(hostname);
        }
        // The controller works on the list in place, and the same list object is returned.
        sorter.sortAddresses(result, hostname);
        return result;
    }
}
