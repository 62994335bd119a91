/*
 * Sorts already-resolved addresses for the adapter library's IDns hook by delegating to a
 * DnsController; unlike OkHttpIpv6Manager, it does no resolution itself. The constructor
 * initializes the shared Ipv6Configuration, then builds the listener and controller from it.
 * Connect results reach the listener the controller holds only if the object from getListener is
 * registered with the adapter.
 */
package org.velreren.android.network.share.ipv6;

import android.content.Context;

import com.velreren.net.adapter.ipv6.IDns;

import java.net.InetAddress;
import java.util.List;

import org.velreren.android.network.share.ipv6.common.DnsController;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.INetwork;
import org.velreren.android.network.share.ipv6.common.IPv6Log;
import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.android.network.share.ipv6.common.Ipv6Configuration;

/**
 * A DNS sorter that passes the resolved addresses through a {@link DnsController}.
 */
public class QyIpv6Manager implements IDns {

    private final static String TAG = "QYIPv6Manager";

    private Ipv6Configuration config = null;
    private QyIpv6ConnectListener listener = null;
    private DnsController sorter = null;

    public QyIpv6ConnectListener getListener() {
        return listener;
    }

    public QyIpv6Manager(Context context) {
        this(context, null, null, null);
    }

    public QyIpv6Manager(Context context, IIpv6ExceptionHandler exceptionHandler) {
        this(context, null, null, exceptionHandler);
    }

    public QyIpv6Manager(Context context, IStorage storage, INetwork network, IIpv6ExceptionHandler exceptionHandler) {
        Ipv6Configuration.Builder builder = new Ipv6Configuration.Builder().setStorage(storage).
                setNetwork(network).setContext(context);
        // Initializes the same process-wide configuration instance that OkHttpIpv6Manager uses.
        Ipv6Configuration.getInstance().init(builder);
        config = Ipv6Configuration.getInstance();
        listener = new QyIpv6ConnectListener(config.getFailRate(), exceptionHandler);
        sorter = new DnsController(context, config, listener);
        IPv6Log.log(TAG, "IPv6 enable = " + config.isIpv6Enabled());
    }

    public static void setDebug(boolean isDebug) {
        IPv6Log.debug = isDebug;
    }

    public int getFailCount() {
        return config.getConnTimeout();
    }

    /**
     * Calls requestConfig on the shared configuration object, the same one OkHttpIpv6Manager.reset
     * uses.
     */
    public void reset() {
        config.requestConfig();
    }

    @Override
    public void sort(List<InetAddress> adders, String host) {
        // Reorders the caller's list in place; nothing is returned.
        sorter.sortAddresses(adders, host);
    }
}
