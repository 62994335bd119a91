/*
 * Adapts an OkHttp client builder to the INetworkInitiator interface. Every fluent setter and IPv6
 * hook writes into one shared OkHttpClient.Builder, and init builds the client from it once, so
 * all configuration must come before init. The IPv6 hooks turn OkHttp connection events into
 * IConnectionListener calls, using NetworkUtils2 to reduce calls to URLs and protocols to names.
 * They also wrap the system DNS so IDns can reorder resolved addresses. getOkHttpClient returns
 * null until init has run.
 */
package com.velreren.youxi.app.e;

import android.content.Context;

import androidx.annotation.Nullable;

import com.velreren.net.adapter.INetworkInitiator;
import com.velreren.net.adapter.ipv6.IConnectionListener;
import com.velreren.net.adapter.ipv6.IDns;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class OkHttpInitiator implements INetworkInitiator {
    /**
     * Null until the first init call builds it from the builder.
     */
    private OkHttpClient okHttpClient = null;
    /**
     * Shared configuration state: each setter writes here and returns this for chaining, and a
     * later call for the same setting overwrites an earlier one.
     */
    private OkHttpClient.Builder builder = null;

    public OkHttpInitiator() {
        builder = new OkHttpClient.Builder();
    }

    /**
     * Supplies the trust manager together with the factory; withSslSocketFactory passes only the
     * factory.
     */
    public OkHttpInitiator withTrustManagedSslSocketFactory(
            SSLSocketFactory sslSocketFactory,
            X509TrustManager trustManager
    ) {
        builder.sslSocketFactory(sslSocketFactory, trustManager);
        return this;
    }

    public OkHttpInitiator withWriteTimeout(long timeout, TimeUnit unit) {
        builder.writeTimeout(timeout, unit);
        return this;
    }

    /**
     * Application interceptor: runs once per call, outside OkHttp's redirect and retry handling.
     */
    public OkHttpInitiator addInterceptor(Interceptor interceptor) {
        builder.addInterceptor(interceptor);
        return this;
    }

    /**
     * Network interceptor: runs for each request actually sent on a connection, so it sees
     * redirects and retries and is skipped for responses served from cache.
     */
    public OkHttpInitiator addNetworkInterceptor(Interceptor interceptor) {
        builder.addNetworkInterceptor(interceptor);
        return this;
    }

    public OkHttpInitiator withAuthenticator(Authenticator authenticator) {
        builder.authenticator(authenticator);
        return this;
    }

    /**
     * Passing null turns response caching off.
     */
    public OkHttpInitiator withCache(@Nullable Cache cache) {
        builder.cache(cache);
        return this;
    }

    public OkHttpInitiator withCertificatePinner(CertificatePinner certificatePinner) {
        builder.certificatePinner(certificatePinner);
        return this;
    }

    public OkHttpInitiator withConnectTimeout(long timeout, TimeUnit unit) {
        builder.connectTimeout(timeout, unit);
        return this;
    }

    public OkHttpInitiator withConnectionPool(ConnectionPool connectionPool) {
        builder.connectionPool(connectionPool);
        return this;
    }

    public OkHttpInitiator withConnectionSpecs(List<ConnectionSpec> connectionSpecs) {
        builder.connectionSpecs(connectionSpecs);
        return this;
    }

    public OkHttpInitiator withCookieJar(CookieJar cookieJar) {
        builder.cookieJar(cookieJar);
        return this;
    }

    /**
     * Builds only on the first call. Later calls keep the existing client, so builder changes made
     * after the first init never reach it. The context argument is not used.
     */
    @Override
    public void init(Context context) {
        if (okHttpClient == null) {
            okHttpClient = builder.build();
        }
    }

    @Override
    public INetworkInitiator ipv6AutoFallbackV4(boolean b) {
        builder.retryOnConnectionFailure(b);
        return this;
    }

    @Override
    public INetworkInitiator ipv6ConnectionListener(final IConnectionListener connectionListener) {
        builder.eventListener(new EventListener() {
            @Override
            public void connectEnd(final Call call, final InetSocketAddress inetSocketAddress, final Proxy proxy, final Protocol protocol) {
                connectionListener.connectEnd(NetworkUtils2.callUrl(call),
                        inetSocketAddress,
                        proxy,
                        NetworkUtils2.protocolToString(protocol)
                );
            }

            @Override
            public void connectFailed(
                    final Call call,
                    final InetSocketAddress inetSocketAddress,
                    final Proxy proxy,
                    final Protocol protocol,
                    final IOException e
            ) {
                connectionListener.connectFailed(NetworkUtils2.callUrl(call),
                        inetSocketAddress,
                        proxy,
                        NetworkUtils2.protocolToString(protocol),
                        e
                );
            }

            @Override
            public void connectStart(
                    final Call call,
                    final InetSocketAddress inetSocketAddress,
                    final Proxy proxy
            ) {
                connectionListener.connectStart(NetworkUtils2.callUrl(call),
                        inetSocketAddress,
                        proxy
                );
            }

            // Unlike the three callbacks above, this one and the next carry no @Override, so the
            // compiler does not check them against the listener base class.
            public void connectV6FallbackV4(final Call call, final Inet6Address inet6Address, final Inet4Address inet4Address, final Exception e) {
                connectionListener.connectV6FallbackV4(
                        NetworkUtils2.callUrl(call),
                        inet6Address,
                        inet4Address,
                        e
                );
            }

            public void transferV6FallbackV4(final Call call, final Inet6Address inet6Address, final Inet4Address inet4Address, final Exception e) {
                connectionListener.transferV6FallbackV4(
                        NetworkUtils2.callUrl(call),
                        inet6Address,
                        inet4Address,
                        e
                );
            }
        });
        return this;
    }

    @Override
    public INetworkInitiator ipv6Dns(final IDns dns) {
        builder.dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                List<InetAddress> inetAddressList = SYSTEM.lookup(hostname);
                dns.sort(inetAddressList, hostname);
                return inetAddressList;
            }
        });
        return this;
    }

    @Override
    public INetworkInitiator ipv6SetConnTimeout(int timeout) {
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkHttpInitiator withDispatcher(Dispatcher dispatcher) {
        builder.dispatcher(dispatcher);
        return this;
    }

    public OkHttpInitiator withDns(Dns dns) {
        builder.dns(dns);
        return this;
    }

    public OkHttpInitiator withEventListener(EventListener eventListener) {
        builder.eventListener(eventListener);
        return this;
    }

    public OkHttpInitiator withEventListenerFactory(EventListener.Factory eventListenerFactory) {
        builder.eventListenerFactory(eventListenerFactory);
        return this;
    }

    public OkHttpInitiator withFollowRedirects(boolean followRedirects) {
        builder.followRedirects(followRedirects);
        return this;
    }

    /**
     * Controls whether redirects between HTTP and HTTPS are followed.
     */
    public OkHttpInitiator withFollowSslRedirects(boolean followProtocolRedirects) {
        builder.followSslRedirects(followProtocolRedirects);
        return this;
    }

    /**
     * Returns null until init has been called.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public OkHttpInitiator withHostnameVerifier(HostnameVerifier hostnameVerifier) {
        builder.hostnameVerifier(hostnameVerifier);
        return this;
    }

    public OkHttpInitiator withPingInterval(long interval, TimeUnit unit) {
        builder.pingInterval(interval, unit);
        return this;
    }

    public OkHttpInitiator withProtocols(List<Protocol> protocols) {
        builder.protocols(protocols);
        return this;
    }

    /**
     * Null leaves proxy choice to the proxy selector.
     */
    public OkHttpInitiator withProxy(@Nullable Proxy proxy) {
        builder.proxy(proxy);
        return this;
    }

    public OkHttpInitiator withProxyAuthenticator(Authenticator proxyAuthenticator) {
        builder.proxyAuthenticator(proxyAuthenticator);
        return this;
    }

    public OkHttpInitiator withProxySelector(ProxySelector proxySelector) {
        builder.proxySelector(proxySelector);
        return this;
    }

    public OkHttpInitiator withReadTimeout(long timeout, TimeUnit unit) {
        builder.readTimeout(timeout, unit);
        return this;
    }

    public OkHttpInitiator withRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
        builder.retryOnConnectionFailure(retryOnConnectionFailure);
        return this;
    }

    public OkHttpInitiator withSocketFactory(SocketFactory socketFactory) {
        builder.socketFactory(socketFactory);
        return this;
    }

    /**
     * Rejects null immediately with a message. With no trust manager given, OkHttp has to obtain
     * one from the platform for this factory.
     */
    public OkHttpInitiator withSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        if (sslSocketFactory == null) throw new NullPointerException("sslSocketFactory == null");
        builder.sslSocketFactory(sslSocketFactory);
        return this;
    }
}
