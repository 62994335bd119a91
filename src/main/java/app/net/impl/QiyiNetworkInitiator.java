/*
 * Gathers IPv6 settings through chainable setters: a DNS address sorter, a connection listener, a
 * timeout and a fallback flag. init copies them into the pending HttpManager builder and
 * initializes the engine with it. The setters must run before init, because init applies them only
 * once and then drops the builder. The remaining public methods skip the builder and call
 * HttpManager.getInstance() directly, so they act at the moment they are called.
 */
package app.net.impl;

import android.content.Context;

import com.velreren.net.adapter.INetworkInitiator;
import com.velreren.net.adapter.ipv6.IConnectionListener;
import com.velreren.net.adapter.ipv6.IDns;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;

import org.velreren.net.HttpManager;
import org.velreren.net.httpengine.eventlistener.IConnectListener;
import org.velreren.net.httpengine.ipv6.IDnsCustomizer;

public class QiyiNetworkInitiator implements INetworkInitiator {
    /**
     * Set from HttpManager.getInstance() in the constructor; init and setDebug act on this
     * reference.
     */
    HttpManager engine;
    IDns dns;
    /**
     * Passed to setIpv6Timeout at init; stays 0 if ipv6SetConnTimeout was never called.
     */
    int connectTimeout = 0;
    boolean ipv6AutoFallback = false;
    IConnectionListener connectionListener = null;
    /**
     * Builder given at construction, nulled by init after use, so engine.init runs at most once
     * per instance and never when the builder was null.
     */
    ConfigBuilder pendingConfig;

    public QiyiNetworkInitiator(ConfigBuilder builder) {
        pendingConfig = builder;
        engine = HttpManager.getInstance();
    }

    /**
     * Wraps the dns and listener fields in the builder's own callback types. The wrappers read the
     * fields when they are invoked, not when they are made.
     */
    private void applyConfig() {
        ConfigBuilder builder = pendingConfig;
        if (builder == null) return;

        // With no dns set, the builder's DNS customizer is left untouched; the same holds for the
        // listener below.
        if (dns != null) {
            builder.setDnsCustomizer(new IDnsCustomizer() {
                @Override
                public void customize(List<InetAddress> addressList, String host) {
                    // customize returns nothing, so any reordering by sort reaches the engine only
                    // through changes made to addressList itself.
                    dns.sort(addressList, host);
                }
            });
        }

        if (connectionListener != null) {
            // Every callback passes its arguments unchanged to connectionListener.
            builder.setConnectListener(new IConnectListener() {
                @Override
                public void connectFailed(String s, InetSocketAddress inetSocketAddress, Proxy proxy, String s1, IOException ex) {
                    connectionListener.connectFailed(s, inetSocketAddress, proxy, s1, ex);
                }

                @Override
                public void connectV6FallbackV4(String host, Inet6Address sourceAddress, Inet4Address fallBackAddress, Exception exception) {
                    connectionListener.connectV6FallbackV4(host, sourceAddress, fallBackAddress, exception);
                }

                @Override
                public void transferV6FallbackV4(String host, Inet6Address sourceAddress, Inet4Address fallBackAddress, Exception exception) {
                    connectionListener.transferV6FallbackV4(host, sourceAddress, fallBackAddress, exception);
                }

                @Override
                public void connectStart(String s, InetSocketAddress inetSocketAddress, Proxy proxy) {
                    connectionListener.connectStart(s, inetSocketAddress, proxy);
                }

                @Override
                public void connectEnd(String s, InetSocketAddress inetSocketAddress, Proxy proxy, String s1) {
                    connectionListener.connectEnd(s, inetSocketAddress, proxy, s1);
                }
            });
        }

        // The timeout and fallback flag are always written, even when still at their defaults of 0
        // and false.
        builder.setIpv6Timeout(connectTimeout);

        builder.setV6FallbackV4(ipv6AutoFallback);
    }

    public void setDebug(boolean b) {
        engine.setPrioritySendEnabled(b);
    }

    public HttpManager getEngine() {
        return engine;
    }

    /**
     * Acts right away on the shared manager, whether or not init has run.
     */
    public void setIpv6Hosts(Map<String, Boolean> map) {
        HttpManager.getInstance().preConnect(map);
    }

    public void setHostStrategy(int i, List<String> list, Map<String, Boolean> map) {
        HttpManager.getInstance().preConnectWithType(i, list, map);
    }

    public void setHostWhitelist(List<String> list, Map<String, Boolean> map) {
        HttpManager.getInstance().preConnectWithPolicy(list, map);
    }

    public void resetHostRules() {
        HttpManager.getInstance().applyHttpDnsPolicy();
    }

    public void setMaxRetries(int i) {
        HttpManager.getInstance().setHttpDnsType(i);
    }

    public void setRetryHosts(int i, List<String> list) {
        HttpManager.getInstance().preResolve(i, list);
    }

    @Override
    public void init(Context context) {
        // Without this guard, a second init call would pass null to engine.init.
        if (pendingConfig != null) {
            // Must precede engine.init so that the engine starts with the DNS, listener, timeout
            // and fallback settings.
            applyConfig();
            engine.init(context, pendingConfig);
            pendingConfig = null;
        }
    }

    /**
     * Each ipv6 setter only stores its value and returns this for chaining. applyConfig is the
     * only reader, so calls made after init are not applied.
     */
    @Override
    public INetworkInitiator ipv6AutoFallbackV4(boolean b) {
        this.ipv6AutoFallback = b;
        return this;
    }

    @Override
    public INetworkInitiator ipv6ConnectionListener(IConnectionListener iConnectionListener) {
        this.connectionListener = iConnectionListener;
        return this;
    }

    @Override
    public INetworkInitiator ipv6Dns(IDns dns) {
        this.dns = dns;
        return this;
    }

    @Override
    public INetworkInitiator ipv6SetConnTimeout(int i) {
        this.connectTimeout = i;
        return this;
    }

    /**
     * build only wraps this builder; nothing reaches HttpManager until init(Context) is called.
     */
    public static class ConfigBuilder extends HttpManager.Builder {
        public QiyiNetworkInitiator build() {
            return new QiyiNetworkInitiator(this);
        }

    }
}
