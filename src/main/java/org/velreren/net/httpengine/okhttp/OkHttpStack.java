/*
 * Builds one OkHttp client from the HttpManager.Builder settings and turns each library request
 * into a synchronous OkHttp call. The constructor sets up the SSL material first and then calls
 * buildOkHttpClient. That method wires the connection pool, DNS, timeouts, interceptors, proxy and
 * event listeners onto the client. performRequest uses the shared client, or derives a per-request
 * client with newBuilder when the request has its own DNS policy, its own interceptor or a
 * non-default send policy. Results come back as ResponseMetrics, which carry the body stream, the
 * headers and the protocol. Per-call statistics are taken from the event listener dispatcher
 * before the call runs.
 */
package org.velreren.net.httpengine.okhttp;

import android.content.Context;
import android.net.Proxy;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionPoolCleaner;
import okhttp3.ConnectionPreCreator;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.Version;
import okhttp3.internal.platform.Platform;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.HttpManager;
import org.velreren.net.Logger2;
import org.velreren.net.callback.IParamsSecuritySigner;
import org.velreren.net.dispatcher.sendpolicy.BaseSendPolicy;
import org.velreren.net.dns.DnsConfigBuilder;
import org.velreren.net.dns.DnsManager;
import org.velreren.net.dns.SystemDns;
import org.velreren.net.entity.ByteArrayBody;
import org.velreren.net.entity.FormBody2;
import org.velreren.net.entity.GzipRequestBody;
import org.velreren.net.entity.IBody;
import org.velreren.net.entity.JsonBody;
import org.velreren.net.exception.AuthFailureException;
import org.velreren.net.httpengine.HttpStack;
import org.velreren.net.httpengine.eventlistener.CallMetricsHolder;
import org.velreren.net.httpengine.eventlistener.ConnectListenerAdapter;
import org.velreren.net.httpengine.eventlistener.ConnectionEventListener;
import org.velreren.net.httpengine.eventlistener.EventListenerDispatcher;
import org.velreren.net.httpengine.eventlistener.GateWayKeepAlive;
import org.velreren.net.httpengine.eventlistener.RequestParams2;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;
import org.velreren.net.httpengine.logging.LoggingInterceptor;
import org.velreren.net.interceptor.AuthInterceptor;
import org.velreren.net.performance.HostConfig;
import org.velreren.net.d.ResponseMetrics;
import org.velreren.net.toolbox.SslUtils;
import org.velreren.net.toolbox.UrlUtils;

import qiyi.extension.QYDns;
import qiyi.extension.RequestTag;

public class OkHttpStack implements HttpStack {
    /**
     * Sent as the convert-version header when a GET marked with comp_get is turned into a gzip
     * POST.
     */
    private static final String PROTOCOL_VERSION = "1.0";
    private static final String CONVERT_VERSION_HEADER = "convert-version";

    private static final String USER_AGENT_HEADER = "User-Agent";
    /**
     * OkHttp's own agent string; the network interceptor removes any User-Agent that contains it
     * unless shouldSendUserAgent is set.
     */
    private static final String DEFAULT_USER_AGENT = Version.userAgent();

    /**
     * Static, so each new stack overwrites it; initSslSocketFactory and the DNS configuration read
     * it later.
     */
    private static Context context;
    /**
     * Kept only when no certificate streams were given; initSslSocketFactory reads it to build the
     * SSL objects lazily.
     */
    private static int[] certResIds;

    /**
     * Shared by every instance and publicly writable; null until the constructor,
     * initSslSocketFactory or refreshSslSocketFactory fills it.
     */
    public static SSLSocketFactory sslSocketFactory;
    public static X509TrustManager trustManager;

    /**
     * Replaced by updateTimeouts; per-request clients are derived from whatever value it holds at
     * call time.
     */
    private OkHttpClient okHttpClient;
    private boolean shouldSendUserAgent = false;
    /**
     * Set once in configureEventListener during construction; performRequest looks up each call's
     * metrics here.
     */
    private EventListenerDispatcher eventListenerFactory;
    /**
     * Filled only when the DNS delegate turns out to be a DnsManager, otherwise it stays null.
     */
    private DnsManager qyDns = null;

    /**
     * The SSL fields are set before the client is built; shouldSendUserAgent is assigned
     * afterwards, which still works because the interceptor reads the field on each request.
     */
    public OkHttpStack(Context context, HttpManager.Builder builder) {
        OkHttpStack.context = context;
        // Certificate streams win over raw resource ids; with neither, no SSL field is touched
        // here.
        if (builder.getCertificates() != null) {
            trustManager = SslUtils.createTrustManager(builder.getCertificates());
            sslSocketFactory = SslUtils.createSslSocketFactory(trustManager, builder.getBksStream(), builder.getBksPassword());
        } else if (builder.getRawCertificates() != null) {
            certResIds = builder.getRawCertificates();
        }

        okHttpClient = buildOkHttpClient(builder);
        shouldSendUserAgent = builder.isAddUserAgent();
    }

    /**
     * Adds one network interceptor that consumes the internal marker headers wsc_header,
     * qdsf_header and comp_get, so none of them reaches the server, and then adds an optional
     * logging interceptor.
     */
    private void configureNetworkInterceptors(OkHttpClient.Builder clientBuilder, final HttpManager.Builder buider) {
        clientBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // rq collects every edit, while the tests below read the untouched curRequest;
                // curUrl is the exception, since the signing and compression steps use the URL as
                // the wsc step left it.
                Request.Builder rq = chain.request().newBuilder();
                Request curRequest = chain.request();

                // Network interceptors run after OkHttp's bridge step, which fills in its default
                // agent when the caller set none, so this strips that default unless sending it
                // was requested.
                if (!shouldSendUserAgent && curRequest.header(USER_AGENT_HEADER)
                        .contains(DEFAULT_USER_AGENT)) {
                    rq.removeHeader(USER_AGENT_HEADER);
                }

                HttpUrl curUrl = curRequest.url();
                if (curRequest.header("wsc_header") != null) {
                    Socket socket = null;
                    if (chain.connection() != null) {
                        socket = chain.connection().socket();
                    }

                    HttpUrl.Builder builder = curUrl.newBuilder();
                    if (socket != null) {
                        builder.addQueryParameter("wsc_sp", String.valueOf(socket.getLocalPort()))
                                .addQueryParameter("wsc_iip", socket.getLocalAddress().getHostAddress());
                    } else {
                        builder.addQueryParameter("wsc_sp", "").addQueryParameter("wsc_iip", "");
                    }
                    curUrl = builder.build();

                    // move to 'rq'
                    rq.url(curUrl).removeHeader("wsc_header");
                }

                // qdsf header 主要用于包含特殊的QDSF签名的请求
                final String qdsf_header = curRequest.header("qdsf_header");
                // Signs only when the marker is exactly "1". The signature covers curUrl, so any
                // wsc parameters added above are included in what is signed.
                if (!TextUtils.isEmpty(qdsf_header) && (qdsf_header).equals("1")) {
                    IParamsSecuritySigner signer = buider.getParamsSecuritySigner();
                    if (signer != null) {
                        rq.addHeader("qdsf", signer.getSecuritySign(curUrl.toString()));
                    }
                }

                // The marker is dropped whenever it is present, even when no signature was added.
                if (qdsf_header != null) {
                    rq.removeHeader("qdsf_header");
                }

                // 请求体压缩接入
                if (curRequest.header("comp_get") != null) {
                    // The marker is always removed; only a GET with a non-empty query string is
                    // rewritten, and every other request keeps its URL and method.
                    rq.removeHeader("comp_get");
                    if (curRequest.method().equals("GET")) {
                        final String curUrlStr = curUrl.toString();
                        String uri = UrlUtils.getQueryString(curUrlStr);
                        String url = UrlUtils.removeQuery(curUrlStr);
                        if (!TextUtils.isEmpty(uri)) {
                            // The query string goes into a JSON object under "params"; the request
                            // is then sent as a POST to the URL without its query, with a
                            // gzip-compressed body.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("params", uri);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            byte[] bytes = UrlUtils.toBytes(jsonObject.toString(), "UTF-8");
                            final GzipRequestBody gzipRequestBody = new GzipRequestBody(bytes, "application/json; charset=", "UTF-8");
                            RequestBody body = gzipRequestBody.create();
                            rq.url(url)
                                    .addHeader(CONVERT_VERSION_HEADER, PROTOCOL_VERSION)
                                    .addHeader("Content-Encoding", "gzip")
                                    .post(body);

                            // The body replaces the one OkHttp's bridge already framed, so the
                            // framing headers are set again here: a known length gets
                            // Content-Length and no chunking, while -1 switches to chunked
                            // transfer.
                            long contentLength = body.contentLength();
                            if (contentLength != -1) {
                                rq.header("Content-Length", Long.toString(contentLength));
                                rq.removeHeader("Transfer-Encoding");
                            } else {
                                rq.header("Transfer-Encoding", "chunked");
                                rq.removeHeader("Content-Length");
                            }
                        }
                    }
                }

                // Turns on TCP_NODELAY for HTTPS connections; a socket that already has it is left
                // alone.
                if (chain.connection() != null) {
                    final Socket socket = chain.connection().socket();
                    if (socket != null && !socket.getTcpNoDelay() && curRequest.url().isHttps()) {
                        socket.setTcpNoDelay(true);
                    }
                }

                return chain.proceed(rq.build());
            }
        });

        // Logging is added only in debug builds with verbose logging enabled for the tag. Because
        // it comes after the rewriting interceptor, it sees the rewritten request.
        if (Logger2.DEBUG) {
            if (Log.isLoggable(Logger2.TAG, Log.VERBOSE)) {
                clientBuilder.addNetworkInterceptor(new LoggingInterceptor());
            }
        }
    }

    /**
     * Copies data for forwarding into the entity: its headers field gets the request headers and
     * its params field gets the response headers. For a POST with a form, JSON or byte body, its
     * url field gets the body text; other bodies leave url unchanged.
     */
    private void fillStatistics(Request curRequest,
                                Response response,
                                org.velreren.net.Request req,
                                RequestParams2 moreStatisticsInfoEntity) {
        moreStatisticsInfoEntity.headers = headersToMap(curRequest.headers());
        moreStatisticsInfoEntity.params = headersToMap(response.headers());
        if (curRequest.method().equalsIgnoreCase("POST")) {
            final IBody body = req.getBody();
            if (body instanceof FormBody2) {
                moreStatisticsInfoEntity.url = ((FormBody2) body).getContent();
            } else if (body instanceof JsonBody) {
                moreStatisticsInfoEntity.url = ((JsonBody) body).getContent();
            } else if (body instanceof ByteArrayBody) {
                moreStatisticsInfoEntity.url = new String(((ByteArrayBody) body).getContent());
            }
        }
    }

    /**
     * Accumulates HTTP headers into a map.
     *
     * @param headers the response headers
     * @return a map with all non-null headers
     */
    protected static Map<String, String> headersToMap(Headers headers) {
        // Case-insensitive keys, so repeated or differently cased names keep only the last value;
        // "Set-Cookie: a" then "set-cookie: b" leaves one entry holding "b".
        final TreeMap<String, String> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0, count = headers.size(); i < count; i++) {
            final String name = headers.name(i);
            final String value = headers.value(i);
            if (name != null) {
                result.put(name, value);
            }
        }
        return result;
    }

    /**
     * @return okhttp request body object
     */
    private static RequestBody buildRequestBody(org.velreren.net.Request<?> request) throws AuthFailureException {
        // Returns null when the request has no body; applyMethod passes that straight to post or
        // put, and OkHttp rejects a null body there with IllegalArgumentException.
        RequestBody body = null;
        if (request.getBody() != null) {
            body = request
                    .getBody()
                    .create();
        }
        return body;
    }

    public static void initSslSocketFactory() {
        // Double-checked lazy setup: it runs only when raw resource ids were given and no factory
        // exists yet. Both the trust manager and the factory are built from the same ids.
        if (sslSocketFactory == null && certResIds != null) {
            //lazy init
            synchronized (OkHttpStack.class) {
                if (sslSocketFactory == null) {
                    trustManager = SslUtils.createTrustManager(context, certResIds);
                    sslSocketFactory = SslUtils.createSslSocketFactory(context, certResIds);
                }
            }
        }
    }

    private ConnectionPool createConnectionPool(HttpManager.Builder builder, OkHttpClient.Builder clientBuilder) {
        ConnectionPool pool;
        // The builder's values are raised to at least 5 idle connections and 300 seconds of
        // keep-alive; for example, 3 becomes 5, while 600 seconds stays 600. These minimums are
        // ignored when a ready pool is supplied.
        final int maxIdleCount = builder.getMaxIdleConnections() >= 5 ? builder.getMaxIdleConnections() : 5;
        final int keepAliveSeconds = builder.getPingbackDuration() > 300 ? builder.getPingbackDuration() : 300;
        if (builder.getConnectionPool() != null) {
            pool = builder.getConnectionPool();
        } else {
            pool = new ConnectionPool(maxIdleCount, keepAliveSeconds, TimeUnit.SECONDS);
        }
        // The pool is installed on the client here and returned, because the DNS cleaner and the
        // event listeners need the same instance.
        clientBuilder.connectionPool(pool);
        return pool;
    }

    /**
     * A DnsWrapper supplied by the builder is used as is, and the builder's DNS policy and
     * customizer are then not applied. Otherwise a QYDns is built from the builder settings, with
     * a cleaner bound to the pool, so the pool must exist before this runs.
     */
    private void configureDns(HttpManager.Builder builder, OkHttpClient.Builder clientBuilder, ConnectionPool pool) {
        DnsWrapper dnsWrapper;

        if (builder.getOkHttpDns() != null) {
            dnsWrapper = builder.getOkHttpDns();
            if (dnsWrapper.getDelegate() instanceof DnsManager) {
                this.qyDns = (DnsManager) dnsWrapper.getDelegate();
            }
        } else {
            QYDns dns = new DnsConfigBuilder()
                    .setContext(OkHttpStack.context)
                    .setDnsCacheEnable(builder.isDnsCacheFlag())
                    .setDnsCacheExpireTimeMs(builder.getDnsCacheExpireTime())
                    .setDnsTimeoutEnable(builder.isDnsTimeoutFlag())
                    .setDnsTimeoutMs(builder.getDnsTimeout())
                    .setCoreThreadNum(builder.getNetThreadNum())
                    .setTimeoutExecutor(builder.getNetworkExecutor() == null ? null :
                            builder.getNetworkExecutor().createThreadPoolForDnsTimeout())
                    .setHostInfoList(builder.getPerformanceCallbacks())
                    .setHttpDnsPolicy(builder.getHttpDnsPolicy())
                    .setHttpDns(builder.getHttpDnsInstance())
                    .setHttpDnsPersistCache(builder.getHttpDnsPersistCache())
                    .setLocalDnsPersistCache(builder.getLocalDnsPersistCache())
                    .setExecutor(builder.getNetworkExecutor() != null ?
                            builder.getNetworkExecutor().createThreadPoolForPrefetchDNS() : null)
                    .setConnectionPoolCleaner(new ConnectionPoolCleaner(pool))
                    .build();

            // qyDns is captured only when the built object is a DnsManager; the wrapper is used
            // either way.
            if (dns instanceof DnsManager) {
                this.qyDns = (DnsManager) dns;
            }

            dnsWrapper = new DnsWrapper(dns);
            if (builder.getDnsPolicy() != null) {
                dnsWrapper.setDnsPolicy(builder.getDnsPolicy());
            }

            if (builder.getDnsCustomizer() != null) {
                dnsWrapper.setDnsCustomizer(builder.getDnsCustomizer());
            }
        }
        clientBuilder.dns(dnsWrapper);
    }

    /**
     * Adds a network interceptor that rebuilds each outgoing request for the given request.
     */
    private void addRequestInterceptor(OkHttpClient.Builder clientBuilder,
                                       final org.velreren.net.Request<?> request) {
        // Registered on a per-request client, so it runs after the network interceptors copied
        // from the shared client and hands the rebuilt request to the rest of the chain.
        clientBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request2 = chain.request();
                final Request request1 = RequestRebuilder.rebuildRequest(request2, request);
                return chain.proceed(request1);
            }
        });
    }

    /**
     * @param builder okhttp request building object
     * @param request generic request object
     * @throws AuthFailureException
     * @throws IOException
     */
    private static void applyMethod(Request.Builder builder,
                                    org.velreren.net.Request<?> request)
            throws IOException, AuthFailureException {
        // Maps the library method onto OkHttp. Any other method throws IllegalStateException,
        // which performRequest does not catch.
        switch (request.getMethod()) {
            case GET: {
                builder.get();
                break;
            }
            case DELETE: {
                builder.delete();
                break;
            }
            case POST: {
                builder.post(buildRequestBody(request));
                break;
            }
            case PUT: {
                builder.put(buildRequestBody(request));
                break;
            }
            case HEAD: {
                builder.head();
                break;
            }
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Null when the DNS in use is not a DnsManager.
     */
    public DnsManager getDns() {
        return qyDns;
    }

    public void configureEventListener(OkHttpClient.Builder clientBuilder, final HttpManager.Builder httpManagerBuilder, final ConnectionPool pool) {
        // The dispatcher asks each added factory for a listener on every call. The connect
        // listener adapter is one instance shared by all calls, while ConnectionEventListener is
        // new per call.
        eventListenerFactory = new EventListenerDispatcher(true);
        if (httpManagerBuilder.getConnectListener() != null) {
            final EventListener eventListener = new ConnectListenerAdapter(httpManagerBuilder.getConnectListener());
            eventListenerFactory.addFactory(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return eventListener;
                }
            });
        }
        // qyDns listens to calls only when DNS caching is on; this relies on configureDns or the
        // pre-creator branch having set qyDns first.
        if (httpManagerBuilder.isDnsCacheFlag() && qyDns != null) {
            eventListenerFactory.addFactory(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return qyDns;
                }
            });
        }
        eventListenerFactory.addFactory(new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new ConnectionEventListener(httpManagerBuilder.isReleaseH2OnCancel(),
                        httpManagerBuilder.isReleaseH2OnTimeout());
            }
        });

        if (GatewayConfig.enabled) {
            eventListenerFactory.addFactory(new GateWayKeepAlive.ListenerFactory(new GateWayKeepAlive(GatewayConfig.heartBeatDuration, GatewayConfig.heartBeatTime, GatewayConfig.httpKeepAliveDuration)));
        }

        clientBuilder.eventListenerFactory(eventListenerFactory);
    }

    /**
     * @param builder configuration of the networking system
     * @return okhttp client object for networking operations
     */
    protected OkHttpClient buildOkHttpClient(HttpManager.Builder builder) {
        // Reuses a pre-created client's pool and DNS when a pre-creator is supplied; otherwise it
        // creates a pool and DNS. Both paths then get the same timeouts, cookie handling,
        // interceptors, proxy and listeners, which are added on top of anything the pre-created
        // client already had.
        ConnectionPool pool;
        OkHttpClient.Builder clientBuilder;
        final ConnectionPreCreator creator = builder.getConnectionPreCreator();
        if (creator != null) {
            final OkHttpClient client = creator.getOkHttpClient();
            pool = client.connectionPool();
            clientBuilder = client.newBuilder();
            final Dns dns = client.dns();

            if (dns instanceof DnsWrapper) {
                final DnsWrapper dnsWrapper = (DnsWrapper) dns;
                if (dnsWrapper.getDelegate() instanceof DnsManager) {
                    this.qyDns = (DnsManager) dnsWrapper.getDelegate();
                    // Shares qyDns with the pre-creator only when it has no DNS cache yet.
                    if (creator.getDnsCache() == null) {
                        creator.setDnsCache(qyDns);
                    }
                }
            }
        } else {
            clientBuilder = new OkHttpClient.Builder();
            pool = createConnectionPool(builder, clientBuilder);
            configureDns(builder, clientBuilder, pool);
        }
        // A fixed 10-second timeout for read, connect and write in both branches; updateTimeouts
        // or a send policy can change them later.
        clientBuilder.readTimeout(10000, TimeUnit.MILLISECONDS);
        clientBuilder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(10000, TimeUnit.MILLISECONDS);
        clientBuilder.cookieJar(CookieJar.NO_COOKIES);

        configureNetworkInterceptors(clientBuilder, builder);
        // An application interceptor, so it runs once per call before the network interceptors.
        clientBuilder.addInterceptor(new AuthInterceptor());

        if (builder.enabled) {
            String proxyIp = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            // The Android system proxy is used only when a host is set and the port is positive;
            // otherwise connections go direct.
            if (proxyIp != null && proxyPort > 0) {
                Logger2.warn("System default proxy configuration: host=%s, port=%d",
                        proxyIp, proxyPort);
                InetSocketAddress proxyAddr = new InetSocketAddress(proxyIp, proxyPort);
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, proxyAddr);
                clientBuilder.proxy(proxy);
            }
        }

        configureEventListener(clientBuilder, builder, pool);

        final OkHttpClient client = clientBuilder.build();
        // Attaches a pre-creator at most once per DnsManager, with DNS timeout enabled. It uses the
        // built client, so pre-created connections match its configuration.
        if (qyDns != null && qyDns.getConnectionPreCreator() == null && builder.isDnsTimeoutFlag()) {
            final ConnectionPreCreator preCreator = new ConnectionPreCreator(client, client.connectionPool(), qyDns,
                    builder.getNetworkExecutor() == null ? null :
                            builder.getNetworkExecutor().createThreadPoolForConnectionPrecreate());
            qyDns.setConnectionPreCreator(preCreator);
        }
        return client;
    }

    /**
     * Rebuilds the SSL socket factory and injects it into the existing client.
     */
    public void refreshSslSocketFactory() {
        // reset sslSocketFactory
        OkHttpStack.sslSocketFactory = null;
        OkHttpStack.initSslSocketFactory();
        SSLSocketFactory socketFactory = SslUtils.createSslSocketFactory(Util.platformTrustManager());
        Platform.get().configureSslSocketFactory(socketFactory);
        OkHttpClient client = okHttpClient;
        if (client != null) {
            try {
                Field sslSocketFactoryField = client.getClass().getDeclaredField("sslSocketFactory");
                sslSocketFactoryField.setAccessible(true);
                sslSocketFactoryField.set(okHttpClient, socketFactory);
                Logger2.debug("new sslSocketFactory = %s", okHttpClient.sslSocketFactory());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignored when the factory is null or the dispatcher has not been created.
     */
    public void addEventListenerFactory(EventListener.Factory factory) {
        if (eventListenerFactory != null && factory != null) {
            eventListenerFactory.addFactory(factory);
        }
    }

    @Override
    public ResponseMetrics performRequest(final org.velreren.net.Request<?> request,
                                          Map<String, String> additionalHeaders)
            throws IOException, AuthFailureException {
        OkHttpClient perfClient;
        // Resets the fallback mark at the start of each attempt.
        request.getPerformanceRecord().setFallback(0);
        BaseSendPolicy sendPolicy = request.getSendPolicy();

        // A client is derived from the shared one only when the request needs different DNS, an
        // extra interceptor or a non-default send policy. OkHttp's newBuilder keeps the shared
        // pool, so connections are still reused.
        if (request.getDnsPolicy() != null
                || request.getRequestInterceptor() != null
                || !sendPolicy.isClientDefault(request)) {
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            Logger2.debug("setup client env, seq = %d", request.getSequence());
            // The send policy sets the client environment first, so the DNS, protocol, timeout and
            // interceptor steps below override it.
            sendPolicy.setupClientEnv(request, builder);

            if (request.getDnsPolicy() != null) {
                // A per-request DNS policy wraps the system resolver, not qyDns.
                DnsWrapper dnsWrapper = new DnsWrapper(new SystemDns());
                dnsWrapper.setDnsPolicy(request.getDnsPolicy());
                builder.dns(dnsWrapper);
            }
            // 当请求需要使用HTTP1.1协议时.
            if (sendPolicy.getState() == 1) {
                List<Protocol> protocols = new ArrayList<>();
                protocols.add(Protocol.HTTP_1_1);
                builder.protocols(protocols);
            } else if (request.getHttpVersion() == 2) {
                // 直接使用HTTP2协议.
                List<Protocol> protocols = new ArrayList<>();
                protocols.add(Protocol.H2_PRIOR_KNOWLEDGE);
                builder.protocols(protocols);
            }

            if (!sendPolicy.isTimeoutDefault()) {
                sendPolicy.applyTimeouts(builder);
            }
            if (request.getRequestInterceptor() != null) {
                addRequestInterceptor(builder, request);
            }
            perfClient = builder.build();
        } else {
            perfClient = okHttpClient;
        }

        Request.Builder okRequest = new Request.Builder();
        // set up headers
        Map<String, String> headers = request.getHeaders();
        // Request headers go first and the additional ones after; addHeader appends, so a name
        // present in both maps is sent twice.
        for (String key : headers.keySet()) {
            okRequest.addHeader(key, headers.get(key));
        }
        for (String key : additionalHeaders.keySet()) {
            okRequest.addHeader(key, additionalHeaders.get(key));
        }

        try {
            //set up url
            okRequest.url(request.getUrl());
            //set up method and body
            applyMethod(okRequest, request);

            Logger2.debug("setup request env, seq = %d", request.getSequence());
            // Runs after the URL and method are set, so the policy can change either.
            sendPolicy.setupRequestEnv(request, okRequest);

            if (request.getTag() != null) {
                okRequest.tag(RequestTag.class, request.getTag());
            }

            Request builtRequest = okRequest.build();
            // Stores OkHttp's normalized form of the URL, which may differ from the text of
            // getUrl.
            request.setParsedUri(Uri.parse(builtRequest
                    .url()
                    .toString()));

            // 构造OkHttp的网络请求实例.
            final Call call = perfClient.newCall(builtRequest);
            // The dispatcher's listeners for this call exist once newCall has run. Their metrics
            // holder is looked up now, and it is removed from the dispatcher once its entity has
            // been handed to the request.
            final CallMetricsHolder callMetrics = eventListenerFactory.getCallMetricsHolder(call);

            StatisticsEntity statisticsEntity = null;
            if (callMetrics != null) {
                statisticsEntity = callMetrics.getStatisticsEntity();
                // requestParams is created only when forwarding, and fillStatistics runs only when
                // it is present.
                if (HttpManager.getInstance().isForwardRequest()) {
                    statisticsEntity.requestParams = new RequestParams2();
                }
                // 把调用链统计信息转存到Request实例中供上层调用使用.
                request.setStatisticsEntity(statisticsEntity);
                request.getPerformanceRecord().okhttpStatisticsEntity(statisticsEntity);

                // 移除无效数据.
                eventListenerFactory.removeCallMetricsHolder(call);
            }

            request.addMarker("okhttp3 request start...");
            Logger2.debug("okhttp3 request start..., seq = %d", request.getSequence());

            // 同步执行真正的网络请求.
            Response response = call.execute();
            request.addMarker("okhttp3 request end.");

            ResponseMetrics responseMetrics;
            ResponseBody responseBody = response.body();
            responseMetrics = new ResponseMetrics(response.code());
            responseMetrics.stream = responseBody.byteStream();
            // OkHttp reports -1 when the length is unknown.
            responseMetrics.contentLength = responseBody.contentLength();
            responseMetrics.responseHeaders = headersToMap(response.headers());
            responseMetrics.setProtocol(response.protocol());
            responseMetrics.setSchemeFrom(builtRequest);
            // 不能使用response.headers()来转换，否则会丢失multi-value信息?
            responseMetrics.headerMap = response.headers().toMultimap();
            // Taken from the final response's request, so it can differ from the requested URL
            // after redirects.
            responseMetrics.finalUrl = response.request().url().toString();

            if (statisticsEntity != null && statisticsEntity.requestParams != null) {
                // 填充转发数据使用.
                fillStatistics(builtRequest, response, request, statisticsEntity.requestParams);
            }
            return responseMetrics;
        } catch (UnsatisfiedLinkError | NoSuchMethodError | IllegalArgumentException t) {
            if (Logger2.DEBUG) {
                Logger2.warn("throw exception " + request.getUrl());
            } else {
                throw new IOException(t.getMessage(), t);
            }
            throw t;
        }
    }

    /**
     * Rebuilds the shared client with the new values; zero or negative values keep the current
     * ones. For example, (5000, 0, -1) sets a 5-second connect timeout and leaves read and write
     * unchanged. Only later calls use the new client.
     */
    public void updateTimeouts(int connectTimeout, int readTimeout, int writeTimeout) {
        final OkHttpClient.Builder clientBuilder = okHttpClient.newBuilder();
        if (connectTimeout > 0) {
            clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }

        if (readTimeout > 0) {
            clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }

        if (writeTimeout > 0) {
            clientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        }
        okHttpClient = clientBuilder.build();
    }
}
