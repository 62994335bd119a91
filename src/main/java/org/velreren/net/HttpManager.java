/*
 * Holds one process-wide HTTP manager that is configured once from a Builder and then fronts
 * request sending, caching, DNS prefetch and converter lookup. init builds a RequestDispatcher
 * from the chosen stack factory, wraps it with a DiskCache in a RequestQueue, starts the queue,
 * sets the initialized flag and then flushes any parked requests. sendRequest puts asynchronous
 * requests on that queue, or parks them in a bounded pending list while the library is
 * uninitialized or forbidden; performRequest runs a request synchronously on the dispatcher.
 * Static helpers read the rate-limit config, DNS manager and gateway flags through the singleton.
 * Most instance calls made before init are ignored with a warning, throw, or park their request.
 */
package org.velreren.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ConnectionPreCreator;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.ConnectionPool;

import org.velreren.net.annotation.ApiInvoker;
import org.velreren.net.annotation.BaseUrl;
import org.velreren.net.cache.Cache;
import org.velreren.net.cache.CacheHelper;
import org.velreren.net.cache.DiskCache;
import org.velreren.net.callback.IParamsSecuritySigner;
import org.velreren.net.callback.IStatisticsCallback;
import org.velreren.net.convert.ConvertFactory;
import org.velreren.net.convert.DefaultConvertFactory;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.net.dispatcher.IHttpResponseInterceptor;
import org.velreren.net.dispatcher.NetworkStatusListener;
import org.velreren.net.dispatcher.RequestDispatcher;
import org.velreren.net.dispatcher.RequestQueue;
import org.velreren.net.dispatcher.RetryPolicy2;
import org.velreren.net.dispatcher.sendpolicy.GatewayChecker;
import org.velreren.net.dns.DnsManager;
import org.velreren.net.dns.DnsPersistCache;
import org.velreren.net.dns.httpdns.HttpDnsCache;
import org.velreren.net.dns.httpdns.IHttpDns;
import org.velreren.net.exception.ExceptionConfig;
import org.velreren.net.exception.HttpException;
import org.velreren.net.exception.IInitTwiceExceptionHandler;
import org.velreren.net.httpengine.HttpStack;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.httpengine.IHttpStackFactory;
import org.velreren.net.httpengine.okhttp.DnsWrapper;
import org.velreren.net.httpengine.okhttp.GatewayConfig;
import org.velreren.net.httpengine.okhttp.OkHttpStackFactory;
import org.velreren.net.httpengine.eventlistener.IConnectListener;
import org.velreren.net.httpengine.ipv6.IDnsCustomizer;
import org.velreren.net.multilink.IMultiLinkTurbo;
import org.velreren.net.performance.HostConfig;
import org.velreren.net.performance.INetworkPerformanceCallbackFactory;
import org.velreren.net.performance.INetworkPerformanceRecord;
import org.velreren.net.performance.ITraceIdGenerator;
import org.velreren.net.ratelimit.IDecryptModule;
import org.velreren.net.ratelimit.RateLimitConfig;
import org.velreren.net.ratelimit.RateLimitManager;
import org.velreren.net.d.NetworkResponse;
import org.velreren.net.thread.INetworkExecutor;
import org.velreren.net.thread.ThreadPoolManager;
import org.velreren.net.toolbox.HostFilter;
import org.velreren.net.weaknet.INetworkQualityManager;

/**
 * HTTP请求管理类
 */
public class HttpManager {
    /**
     * Shared cap on parked requests, read in sendRequest's slow path; configureQueue replaces it
     * only with a positive value.
     */
    private static int maxPendingSize = 100;

    /**
     * Set by init to the DiskCache it builds; stays null before init, so clearCacheDir and
     * getCacheSize check it first.
     */
    private Cache cache;
    private RequestQueue requestQueue;
    /**
     * Ordered converter factories taken from the Builder; the Builder's default factory is at
     * index 0, so getResponseConverter tries it before any factory added later.
     */
    private List<ConvertFactory> responseConvertFactories;
    /**
     * Filled once by init from the Builder's cache keys; getCacheKeys returns this same set rather
     * than a copy.
     */
    private final Set<String> cacheKeys = new HashSet<>();
    /**
     * Receives the Builder's urls during init; exposed through getWhiteList.
     */
    private HostFilter whiteList = new HostFilter();
    /**
     * Receives the Builder's extraUrls during init; sendRequest skips the send-priority boost for
     * hosts in this filter.
     */
    private HostFilter blackList = new HostFilter();
    private boolean prioritySendEnabled = false;
    /**
     * Maps a request's priority key to the Priority that sendRequest applies; keys with no entry
     * leave the request's own priority as it is.
     */
    private final Map<String, Request.Priority> priorityMap = new HashMap<>();
    private Context context;
    private IStatisticsCallback statisticsCallback;
    /**
     * Becomes true only at the end of init, after the dispatcher, cache and queue exist; every
     * fast path and second-init check reads it.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private long globalExpired = 0;
    private boolean verbose = false;
    private INetworkPerformanceCallbackFactory networkPerformanceCallbackFactory = null;
    private boolean forwardRequest = false;
    /**
     * Wall-clock time taken at init and copied into each request's performance record on send.
     */
    private long initTime = 0;
    /**
     * elapsedRealtime at init, a boot-relative clock that wall-clock changes do not move; returned
     * by getStartRealtime.
     */
    private long startRealtime = 0;

    private boolean retryWithScheduleSystem = false;
    /**
     * Policy number stored by init or the static setter; preConnectWithPolicy and
     * applyHttpDnsPolicy read the current value at call time.
     */
    private int httpDnsPolicy = 0;
    /**
     * Starts at 0 and is incremented before use, so the first synchronous request gets sequence 1;
     * performRequest is its only user here.
     */
    private AtomicInteger requestCounter = new AtomicInteger(0);
    private INetworkExecutor networkExecutor;
    private IHttpDns httpDns = null;
    private boolean callbackOnSendThread = false;
    /**
     * Records the call stack of the first init, so a second init can print or hand over where the
     * first one came from.
     */
    private Exception initException = null;
    private IConnectListener connectListener;
    private IMultiLinkTurbo multiLinkTurbo = null;
    private boolean connectionPoolOptimize = false;
    private NetworkMonitor networkMonitor = null;
    /**
     * Taken from the dispatcher during init; null before init, which makes the DNS and pre-connect
     * methods no-ops.
     */
    private DnsManager httpDnsManager = null;
    private ArrayList<IHttpResponseInterceptor> responseInterceptors = new ArrayList<>();

    private RequestDispatcher dispatcher;

    public static NetworkMonitor getNetworkMonitor() {
        // Null until init has created the monitor.
        return getInstance().networkMonitor;
    }

    public static String getAppId() {
        // Returns the rate-limit config's platform value, or null when no config was supplied at
        // init.
        return getInstance().rateLimitConfig == null ? null : getInstance().rateLimitConfig.getPlatform();
    }

    public static HashSet<String> getCacheKeysConfig() {
        // Returns the rate-limit config's domain set, or null when no config is present.
        return getInstance().rateLimitConfig == null ? null : getInstance().rateLimitConfig.getDomains();
    }

    public static String getSessionId() {
        // Returns the rate-limit config's version value, or null when no config is present.
        return getInstance().rateLimitConfig == null ? null : getInstance().rateLimitConfig.getVersion();
    }

    @GuardedBy("mPendingRequests")
    private final List<Request> pendingRequests = new ArrayList<>();

    /**
     * Copies and clears the list under its lock, then sends outside it; sendRequest may park a
     * request again into this same list, which would break iteration over the live list.
     */
    private void flushPendingRequests() {
        List<Request> requests;
        synchronized (pendingRequests) {
            requests = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
        }
        for (Request req : requests) {
            sendRequest(req);
        }
    }

    private boolean adaptWeakNet = false;
    private RateLimitConfig rateLimitConfig = null;
    private static boolean forbidden;

    public static boolean isDispatcherRunning() {
        // Reads the flag that init or setDispatcherEnabled passed to the dispatcher; the
        // dispatcher exists only after init.
        return getInstance().dispatcher.isAresLongConnect();
    }

    public static boolean isGatewayEnabled() {
        return GatewayConfig.enabled;
    }

    public static boolean isRateLimitEnabled() {
        // True only when a config was given at init and it reports itself enabled; init creates
        // the RateLimitManager under the same test.
        return getInstance().rateLimitConfig != null && getInstance().rateLimitConfig.isEnabled();
    }

    public static void setArea(String area) {
        // Without a rate-limit config the area is not stored anywhere and the call has no effect.
        if (getInstance().rateLimitConfig != null) {
            getInstance().rateLimitConfig.setArea(area);
        }
    }

    public static void setHttpDnsPolicy(int policy) {
        // The policy is stored even before init, but init then replaces it with the Builder's
        // value; after init it is also pushed to the DNS manager.
        getInstance().httpDnsPolicy = policy;
        if (getInstance().httpDnsManager != null) {
            getInstance().httpDnsManager.changeHttpDnsPolicy(policy);
        }
    }

    public static void setDispatcherEnabled(boolean enabled) {
        // Passes the flag to the dispatcher, which exists only once init has run.
        getInstance().dispatcher.setAresLongConnect(enabled);
    }

    public static void setGatewayEnabled(boolean enabled) {
        // Writes the static gateway flag that Builder.setGatewayConfig also writes, so the last
        // writer wins for the whole process.
        GatewayConfig.enabled = enabled;
    }

    /**
     * 创建RESTFul API服务
     * @param apiClass API类定义
     * @return API类的实例
     */
    public static Object createApiProxy(final Class apiClass) {
        // Each call on the returned proxy goes through the handler below, so the interface needs
        // no implementation class.
        return Proxy.newProxyInstance(
                apiClass.getClassLoader(),
                new Class[]{ apiClass },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Methods declared on Object, such as toString, equals and hashCode, are
                        // run on the handler object itself rather than routed to ApiInvoker.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        // 查找公共BaseUrl定义
                        BaseUrl baseUrl = (BaseUrl) apiClass.getAnnotation(BaseUrl.class);
                        // The BaseUrl annotation is read on every call; an interface without it
                        // gets an empty base string.
                        String baseUrlVal = baseUrl != null ? baseUrl.value() : "";

                        return ApiInvoker.invoke(method, args, baseUrlVal);
                    }
                }
        );
    }

    public static void configureQueue(boolean forbid, int maxPendingQueueSize) {
        // The forbidden flag is static, so it takes effect whether or not init has run yet.
        forbidden = forbid;
        // A zero or negative size keeps the current limit, for example configureQueue(false, 0)
        // leaves 100 in place.
        if (maxPendingQueueSize > 0) {
            maxPendingSize = maxPendingQueueSize;
        }
        // Before init nothing is flushed here; init flushes at its end, so parked requests still
        // go out once it finishes.
        if (!forbid && getInstance().initialized.get()) {
            getInstance().flushPendingRequests();
        }
    }

    /**
     * 设置当前ISP运营商
     * @param isp 当前ISP运营商
     */
    public static void setIsp(String isp) {
        // Ignored when init received no rate-limit config.
        if (getInstance().rateLimitConfig != null) {
            getInstance().rateLimitConfig.setIsp(isp);
        }
    }

    public static String getCarrier() {
        // Returns the config's area value, or null without a config.
        return getInstance().rateLimitConfig == null ? null : getInstance().rateLimitConfig.getArea();
    }

    public static void setMultiLinkTurbo(IMultiLinkTurbo multiLinkTurbo) {
        // A null argument is ignored; a non-null one is stored and init() is called on it right
        // away, even if init already ran it for an earlier instance.
        if (multiLinkTurbo != null) {
            getInstance().multiLinkTurbo = multiLinkTurbo;
            multiLinkTurbo.init();
        }
    }

    public static IDecryptModule getDecryptModule() {
        // Returns the config's decrypt module, or null without a config.
        return getInstance().rateLimitConfig == null ? null : getInstance().rateLimitConfig.getDecryptModule();
    }

    public static int getRateLimitMode() {
        // Returns the config's delay in milliseconds, or 0 when no config is present.
        return getInstance().rateLimitConfig == null ?
                0 : getInstance().rateLimitConfig.getDelayMs();
    }

    public static DnsManager getHttpDnsManager() {
        return getInstance().httpDnsManager;
    }

    public static int getHttpDnsPolicy() {
        return getInstance().httpDnsPolicy;
    }

    /**
     * The nested holder is initialized by the class loader on the first getInstance call, which
     * gives a lazy singleton with no explicit locking.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static String getDeviceKey() {
        // Returns the config's ISP value, or null without a config.
        return getInstance().rateLimitConfig == null ? null : getInstance().rateLimitConfig.getIsp();
    }

    public static IMultiLinkTurbo getMultiLinkTurbo() {
        return getInstance().multiLinkTurbo;
    }

    public INetworkPerformanceCallbackFactory getNetworkPerformanceCallbackFactory() {
        return networkPerformanceCallbackFactory;
    }

    public Set<String> getCacheKeys() {
        // The live set is returned, so changes a caller makes to it affect this manager.
        return cacheKeys;
    }

    public HostFilter getWhiteList() {
        return whiteList;
    }

    public ArrayList<IHttpResponseInterceptor> getResponseInterceptors() {
        // The live list is returned; addResponseInterceptor and init both append to it.
        return responseInterceptors;
    }

    public INetworkExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    public HostFilter getBlackList() {
        return blackList;
    }

    /**
     * HttpRequest网络层初始化
     * @param appContext Application应用程序实例
     * @param builder Builder实例
     */
    public synchronized void init(final Context appContext, Builder builder) {
        // The default cache directory is filled in before the second-init check, so the Builder is
        // changed even when this call returns early.
        if (builder.cacheDir == null) {
            builder.cacheDir = new File(appContext.getApplicationContext().getCacheDir(), "http");
        }

        // A second init never rebuilds anything: strict mode prints the first call's stack and
        // throws; otherwise it logs and passes both stacks to the handler if one is set.
        if (initialized.get()) {
            if (builder.strictMode) {
                initException.printStackTrace();
                throw new RuntimeException("NetworkLib is initialized twice by " + appContext.getClass().getSimpleName());
            }
            Logger2.warn("NetworkLib is initialized twice by " + appContext.getClass().getSimpleName());
            if (builder.initTwiceExceptionHandler != null) {
                builder.initTwiceExceptionHandler.handle(initException, new Exception("NetworkInitStack2"));
            }
            return;
        }

        // Captured only on the first call, to be reported if init runs again.
        initException = new Exception("NetworkInitStack1");

        networkExecutor = builder.networkExecutor;
        context = appContext.getApplicationContext();
        responseConvertFactories = builder.convertFactories;
        cacheKeys.addAll(builder.cacheKeys);
        priorityMap.putAll(builder.priorityMap);
        statisticsCallback = builder.statisticsCallback;
        // The Builder's strict-mode flag turns on debug exceptions and verbose logging together.
        ExceptionConfig.debug = builder.strictMode;
        verbose = builder.strictMode;
        Logger2.setDebug(verbose);
        if (builder.performanceCallbackFactory != null) {
            networkPerformanceCallbackFactory = builder.performanceCallbackFactory;
        }
        // With no factory given, requests run on the OkHttp-based stack.
        if (builder.httpStackFactory == null) {
            builder.httpStackFactory = new OkHttpStackFactory();
        }
        // Thread pools are set up before the dispatcher and queue are created, since the queue is
        // also sized from the same net thread counts.
        ThreadPoolManager.getInstance().init(
                builder.corePingbackThreadNum, builder.maxPingbackThreadNum,
                builder.coreNetThreadNum, builder.maxNetThreadNum, builder.isNewNetworkThreadPool()
        );
        // The stack factory receives the whole Builder, so DNS, certificate and connection
        // settings are read there and not here.
        dispatcher = new RequestDispatcher(builder.httpStackFactory.createHttpStack(appContext, builder));
        if (builder.extraHttpStackFactory != null) {
            dispatcher.setExtraHttpStack(builder.extraHttpStackFactory.createHttpStack(appContext, builder));
        }
        // The DNS manager belongs to the dispatcher, so it can only be fetched after the
        // dispatcher exists.
        httpDnsManager = dispatcher.getDnsManager();
        dispatcher.setNetworkQualityManager(builder.networkQualityManager, builder.adaptWeakNetEnabled);
        dispatcher.setRequestSnNano(builder.requestSnNano);
        dispatcher.setAresLongConnect(builder.aresLongConnect);
        dispatcher.setTraceIdGenerator(builder.traceIdGenerator);
        dispatcher.setServerErrorRetryHosts(builder.serverErrorRetryHosts);
        dispatcher.setServerErrorRetryTime(builder.serverErrorRetryTime);
        // The cache is sized in bytes from the Builder, 7 * 1024 * 1024 = 7,340,032 unless
        // setCacheSize changed it.
        DiskCache diskCache = new DiskCache(builder.cacheDir, builder.cacheSize);
        cache = diskCache;
        requestQueue = new RequestQueue(diskCache, dispatcher, builder.maxNetThreadNum,
                builder.coreNetThreadNum, builder.isNewNetworkThreadPool());
        // CacheHelper is given the same cache instance that the queue uses.
        CacheHelper.setCache(cache);
        // The queue starts before initialized is set, so requests flushed at the end of init find
        // a running queue.
        requestQueue.start();

        dispatcher.addInterceptors(builder.interceptors);
        // Builder interceptors are appended after any added earlier through
        // addResponseInterceptor.
        responseInterceptors.addAll(builder.responseInterceptors);
        connectListener = builder.connectListener;
        initTime = System.currentTimeMillis();
        startRealtime = SystemClock.elapsedRealtime();
        retryWithScheduleSystem = builder.retryWithScheduleSystem;
        httpDnsPolicy = builder.httpDnsPolicy;
        adaptWeakNet = builder.adaptWeakNetEnabled;
        prioritySendEnabled = builder.firstPacketEnabled;
        callbackOnSendThread = builder.callbackOnSendThread;
        multiLinkTurbo = builder.multiLinkTurbo;
        // init() runs on the turbo here only when one came from the Builder.
        if (multiLinkTurbo != null) {
            multiLinkTurbo.init();
        }
        connectionPoolOptimize = builder.connectionPoolEnabled;
        rateLimitConfig = builder.rateLimitConfig;
        // The rate-limit manager is attached only when a config exists and reports itself enabled.
        if (rateLimitConfig != null && rateLimitConfig.isEnabled()) {
            dispatcher.setRateLimitManager(new RateLimitManager());
        }
        if (builder.urls != null) {
            whiteList.addHosts(builder.urls);
        }
        if (builder.extraUrls != null) {
            blackList.addHosts(builder.extraUrls);
        }
        // The monitor is built from the context as passed in, while the stored context is the
        // application context.
        networkMonitor = new NetworkMonitor(appContext);
        networkMonitor.addListener(new NetworkStatusListener());
        forwardRequest = builder.forwardRequest;

        // The flag is set before the flush so that flushed requests take sendRequest's fast path
        // instead of being parked again.
        initialized.set(true);
        flushPendingRequests();
    }

    /**
     * 是否在回调请求线程中执行，当注册了callbackOnSendThread后，回调在执行请求的线程被调用
     * @return 是否在回调请求线程中执行，true表示是
     */
    public boolean isCallbackOnSendThread() {
        return callbackOnSendThread;
    }

    /**
     * 是否开启连接池优化
     * @return 是否开启连接池优化
     */
    public boolean isConnectionPoolOptimize() {
        return connectionPoolOptimize;
    }

    /**
     * 是否按照Request的原始序列进行发送
     * @return 是否按照Request的原始序列进行发送
     */
    public boolean isForwardRequest() {
        return forwardRequest;
    }

    /**
     * 是否启用使用系统定时器进行重试
     * @return 是否启用使用系统定时器进行重试
     */
    public boolean isRetryWithScheduleSystem() {
        return retryWithScheduleSystem;
    }

    /**
     * 获取是否应用弱网适配策略
     * @return 是否应用弱网适配策略
     */
    public boolean isAdaptWeakNet() {
        return adaptWeakNet;
    }

    /**
     * 建立预链接
     * @param hostMap 需要预连接的域名
     */
    public void preConnect(Map<String, Boolean> hostMap) {
        if (!initialized.get()) {
            Logger2.warn("NetworkLib not init.");
            return;
        }

        // Hosts are handed to the DNS manager, which decides per host from the Boolean whether to
        // build a connection.
        if (httpDnsManager != null)
            httpDnsManager.preCreateConnections(hostMap);
    }

    /**
     * 建立预链接
     * @param type 域名解析的策略
     * @param hosts 需要预连接的域名
     * @param prefetchConnectionList 控制是否预建连接
     */
    public void preConnectWithType(int type, List<String> hosts, Map<String, Boolean> prefetchConnectionList) {
        if (!initialized.get()) {
            Logger2.warn("NetworkLib not init.");
            return;
        }
        if (httpDnsManager != null) {
            // The caller's type is used here; preConnectWithPolicy uses the stored policy instead.
            httpDnsManager.prefetchDnsAndCreateConnections(hosts, prefetchConnectionList, type);
        }
    }

    /**
     * 建立预链接，使用当前的HttpDns策略
     * @param hosts 需要预连接的域名
     * @param prefetchConnectionHosts 控制是否预建连接
     */
    public void preConnectWithPolicy(List<String> hosts, Map<String, Boolean> prefetchConnectionHosts) {
        if (!initialized.get()) {
            Logger2.warn("NetworkLib not init.");
            return;
        }
        if (httpDnsManager != null) {
            // Uses the policy as it stands now, which setHttpDnsPolicy can change after init.
            httpDnsManager.prefetchDnsAndCreateConnections(hosts, prefetchConnectionHosts, httpDnsPolicy);
        }
    }

    /**
     * 启动请求调度器
     */
    public void startDispatcher() {
        // No-op before init because the dispatcher is created there.
        if (initialized.get() && dispatcher != null) {
            dispatcher.start();
        }
    }

    /**
     * 应用指定的Http DNS 策略类型
     */
    public void applyHttpDnsPolicy() {
        if (!initialized.get()) {
            Logger2.warn("NetworkLib not init.");
            return;
        }

        // 策略2对应DNS类型1，策略3对应DNS类型2，其余为0
        if (httpDnsManager != null) {
            // For example, a policy of 2 refreshes with DNS type 1; the default policy 0 refreshes
            // with type 0.
            if (httpDnsPolicy == 2) {
                httpDnsManager.refreshDns(1);
            } else if (httpDnsPolicy == 3) {
                httpDnsManager.refreshDns(2);
            } else {
                httpDnsManager.refreshDns(0);
            }
        }
    }

    /**
     * 设置使用指定的DNS类型
     * @param type DNS类型
     */
    public void setHttpDnsType(int type) {
        if (!initialized.get()) {
            Logger2.warn("NetworkLib not init.");
            return;
        }

        if (httpDnsManager != null) {
            // Bypasses the stored policy and refreshes with the given type directly.
            httpDnsManager.refreshDns(type);
        }
    }

    /**
     * 统计请求异常错误的回调
     * @param request 请求实例
     * @param ex API请求网络异常定义
     */
    public void onRequestError(Request<?> request, HttpException ex) {
        // Errors are reported only when a statistics callback was supplied at init; otherwise they
        // are dropped.
        if (statisticsCallback != null) {
            statisticsCallback.onHttpRequestError(request, ex);
        }
    }

    /**
     * 设置域名解析策略
     * @param policy 域名解析策略
     * @param hosts 指定需要进行解析的域名
     */
    public void preResolve(int policy, List<String> hosts) {
        if (!initialized.get()) {
            Logger2.warn("NetworkLib not init.");
            return;
        }
        if (httpDnsManager != null) {
            // Note the order: the policy comes first here, while prefetchDnsAndCreateConnections
            // takes it last.
            httpDnsManager.prefetchDnsByType(policy, hosts);
        }
    }

    /**
     * 添加外部HTTP接口实现类实例
     * @param interceptor 外部http接口实现类实例
     */
    public void addInterceptor(IHttpInterceptor interceptor) {
        // Unlike Builder.addInterceptor, this runtime path throws before init instead of waiting
        // for it.
        if (!initialized.get()) {
            throw new IllegalStateException("HttpManager has not init!");
        }
        dispatcher.addInterceptor(interceptor);
    }

    public void setEventListenerFactory(EventListener.Factory factory) {
        // Silently ignored before init, when there is no dispatcher yet.
        if (dispatcher != null) {
            dispatcher.setEventListenerFactory(factory);
        }
    }

    /**
     * add response raw data interceptor
     * @param interceptor interceptor instance
     */
    public void addResponseInterceptor(IHttpResponseInterceptor interceptor) {
        // Null is ignored; non-null interceptors can be added before or after init.
        if (null == interceptor) {
            return;
        }
        responseInterceptors.add(interceptor);
    }

    /**
     * 发送请求
     * @param request Request实例
     */
    protected final void sendRequest(Request request) {
        // Fast path: the two flags are read without the lock; the slow path below reads them again
        // under the lock before parking.
        if (initialized.get() && !forbidden) {
            try {
                // The performance record is stamped with the init time and the asynchronous marker
                // 0 before queueing; performRequest uses 1.
                request.performanceRecord.initTime(initTime);
                request.performanceRecord.bizSendStart();
                request.performanceRecord.setSync(0);
                // The mapped priority overrides the request's own one only when its priority key
                // has an entry.
                Request.Priority priority = priorityMap.get(request.getPriorityKey());
                if (priority != null) {
                    request.setPriority(priority);
                }
                // With priority sending on, every host not in the blacklist gets send priority 10.
                if (prioritySendEnabled && !blackList.contains(request.getHost())) {
                    request.setSendPriority(10);
                }
                // Any exception from stamping or queueing is caught and logged, so the caller
                // never sees it and the request is not parked.
                requestQueue.add(request);
            } catch (Exception ex) {
                Logger2.warn("HttpManager sendRequest error!");
                ex.printStackTrace();
            }
            return;
        }
        // Slow path. The state is read again under the lock, and a request is parked here only if
        // it still sees the library uninitialized or forbidden. flushPendingRequests is called at
        // the end of init and when configureQueue allows sending again after init, so parked
        // requests wait for one of those calls. At maxPendingSize (100
        // unless configureQueue changed it), a debug build throws and a release build drops the
        // request with a log line.
        synchronized (pendingRequests) {
            if (!initialized.get() || forbidden) {
                if (pendingRequests.size() < maxPendingSize) {
                    pendingRequests.add(request);
                } else if (Logger2.isDebug) {
                    throw new RuntimeException("pending requests reach max size " + maxPendingSize);
                } else {
                    Logger2.warn("drop request %d", request.getSequence());
                }
            }
        }
    }

    /**
     * 取消所有的请求
     * @param tag 取消的tag, 标识的取消所有相同tag的请求
     */
    public void cancelRequests(String tag) {
        try {
            // Exceptions are printed and swallowed; before init the queue is null, and that case
            // ends here too.
            requestQueue.cancelAll(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearCache() {
        // Passing null clears only the cache now in use.
        clearCacheDir(null);
    }

    /**
     * set whether use forward seq request sending
     * @param forwardRequest whether use forward seq request sending
     */
    public void setForwardRequest(boolean forwardRequest) {
        this.forwardRequest = forwardRequest;
    }

    /**
     * 清除缓存目录内容
     * @param oldCacheDir 需要删除的缓存目录, 为null将只清除当前使用的缓存目录
     */
    public void clearCacheDir(File oldCacheDir) {
        try {
            if (cache != null) {
                // The current cache is cleared first, and the old directory only if it still
                // exists.
                cache.clear();
            }
            if (oldCacheDir != null && oldCacheDir.exists()) {
                // The old directory is cleared through a temporary DiskCache with the same 7 MiB
                // size as the Builder default.
                new DiskCache(oldCacheDir, 7 * 1024 * 1024).clear();
            }
        } catch (Exception ignored) {
            Logger2.warn("clear http cache exception");
        }
    }

    /**
     * 设置全局过期时间
     * @param time 过期时间
     */
    public void setGlobalExpired(long time) {
        if (Logger2.isDebug) {
            Logger2.debug("setGlobalExpired:%4d", time);
        }
        // Only stored here; getGlobalExpired returns it to readers.
        globalExpired = time;
    }

    @NetDump
    public String dumpState() {
        StringBuilder sb = new StringBuilder();
        // Queue state is dumped only after init, while the pending part below is always written,
        // under the list's lock.
        if (requestQueue != null) {
            requestQueue.dump(sb);
        }
        sb.append("pending Request ");
        synchronized (pendingRequests) {
            sb.append(pendingRequests.size()).append('\n');
            for (Request r : pendingRequests) {
                sb.append(r).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * 配置全局超时时间
     * @param ms 超时时间
     */
    public void setGlobalTimeout(int ms) {
        // One value for connect, read and write, for example setGlobalTimeout(10000) sets all
        // three to 10000.
        setGlobalTimeouts(ms, ms, ms);
    }

    /**
     * 设置是否启用优先级发送
     * @param enabled 是否启用优先级发送
     */
    public void setPrioritySendEnabled(boolean enabled) {
        prioritySendEnabled = enabled;
    }

    /**
     * 配置全局超时时间
     * @param connect 连接超时时间
     * @param read 读取超时时间
     * @param write 写入超时时间
     */
    public void setGlobalTimeouts(int connect, int read, int write) {
        if (Logger2.isDebug) {
            Logger2.debug("setGlobalTimeOut:%4d", connect, read, write);
        }
        // Each global default is replaced only by a positive value, so 0 or less keeps the current
        // one.
        if (connect > 0) {
            RetryPolicy2.globalConnectTimeout = connect;
        }
        if (read > 0) {
            RetryPolicy2.globalReadTimeout = read;
        }
        if (write > 0) {
            RetryPolicy2.globalWriteTimeout = write;
        }
        // The dispatcher gets the raw values, including any zero or negative ones that were
        // skipped above.
        if (dispatcher != null) {
            dispatcher.setTimeouts(connect, read, write);
        }
    }

    /**
     * 发送HTTP请求，并阻塞获取请求结果
     * @param request Request实例
     * @return 请求结果
     * @throws HttpException
     */
    public NetworkResponse performRequest(Request request) throws HttpException {
        // Unlike sendRequest, a synchronous call is never parked; it runs now or is refused.
        boolean disabled = !initialized.get() || forbidden;
        if (!disabled) {
            INetworkPerformanceRecord p = request.getPerformanceRecord();
            p.initTime(initTime);
            p.bizSendStart();
            // Marks the record as synchronous, the 1 to sendRequest's 0.
            p.setSync(1);
            // Sequence numbers come from this manager's counter, so they rise by one per
            // synchronous request.
            request.setSequence(requestCounter.incrementAndGet());
            NetworkResponse response = null;
            HttpException exceptionThrow = null;
            if (dispatcher != null) {
                try {
                    response = dispatcher.execute(request);
                } catch (HttpException e) {
                    exceptionThrow = e;
                    p.bizSendEnd(exceptionThrow);
                    // An error that carries a response is turned into that response and returned;
                    // only one without a response is thrown, and that after bizSendEnd has been
                    // recorded.
                    if (exceptionThrow.getNetworkResponse() == null) {
                        throw exceptionThrow;
                    }

                    response = exceptionThrow.networkResponse;
                }
            }
            // bizSendEnd is recorded once per request: with the exception above, or without it
            // here.
            if (exceptionThrow == null) {
                p.bizSendEnd();
            }
            // finish runs on every path that returns, including when there is no dispatcher and
            // the response stays null.
            request.finish();
            return response;
        }

        // Debug builds throw so the misuse is seen; release builds log and return null, so callers
        // must handle null.
        if (Logger2.isDebug) {
            Logger2.warn("HttpManager has not init or forbidden send request!");
            throw new RuntimeException("NetworkLib not init or forbidden send request, but execute request " + request.getSequence());
        } else {
            Logger2.warn("HttpManager has not init or forbidden send request!, drop request %d", request.getSequence());
            return null;
        }
    }

    public void setHttpDns(IHttpDns httpDns) {
        // Ignored before init or when the dispatcher gave no DNS manager.
        if (!initialized.get() || httpDnsManager == null) {
            return;
        }

        HttpDnsCache fetcher = httpDnsManager.getHttpDnsFetcher();
        // The new implementation is set only when the manager has an HTTP DNS fetcher.
        if (fetcher != null) {
            fetcher.setHttpDns(httpDns);
        }
    }

    public long getCacheSize() {
        if (cache != null) {
            return cache.getSize();
        }

        // Zero before init, when there is no cache.
        return 0;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 是否启用使用系统定时器进行重试
     * @param retryWithScheduleSystem 是否启用使用系统定时器进行重试
     */
    public void setRetryWithScheduleSystem(boolean retryWithScheduleSystem) {
        this.retryWithScheduleSystem = retryWithScheduleSystem;
    }

    /**
     * 从转换器工程方法配置列表中获取对应的数据转换函数
     * @param skipPast 需要跳过的转换函数对象
     * @param type 需要转换的数据类型
     * @param <T> 需要转换的数据类型
     * @return 对应的数据解析转换函数
     */
    public <T> IResponseConvert<T> getResponseConverter(ConvertFactory skipPast, Class<T> type) {
        // indexOf gives -1 for a null or unknown skipPast, so the search starts at 0; with
        // factories [D, A, B] and skipPast A, start is 2 and only B is tried.
        int start = responseConvertFactories.indexOf(skipPast) + 1;
        for (int i = start, count = responseConvertFactories.size(); i < count; i++) {
            ConvertFactory factory = responseConvertFactories.get(i);
            // The first factory that returns a non-null converter wins, so list order sets
            // precedence.
            IResponseConvert converter = factory.createConverter(type);
            if (converter != null) {
                return converter;
            }
        }

        // Debug builds log which factories were skipped and which were tried before null is
        // returned.
        if (Logger2.isDebug) {
            StringBuilder builder = new StringBuilder("Could not locate response converter for ")
                    .append(type.getName())
                    .append(".\n");
            if (skipPast != null) {
                builder.append("  Skipped:");
                // The skipped list covers indices 0 to start-1, which includes skipPast itself.
                for (int i = 0; i < start; i++) {
                    builder.append("\n   * ").append(responseConvertFactories.get(i).getClass().getName());
                }
                builder.append('\n');
            }
            builder.append("  Tried:");
            for (int i = start, count = responseConvertFactories.size(); i < count; i++) {
                builder.append("\n   * ").append(responseConvertFactories.get(i).getClass().getName());
            }
            Logger2.debug(builder.toString());
        }

        return null;
    }

    /**
     * 获取全局过期时间
     * @return 全局过期时间
     */
    public long getGlobalExpired() {
        return globalExpired;
    }

    /**
     * 获取初始化时刻的开机时间值
     * @return 初始化时刻的开机时间值
     */
    public long getStartRealtime() {
        return startRealtime;
    }

    public List<IHttpInterceptor> getInterceptors() {
        if (dispatcher != null) {
            // Null before init, when there is no dispatcher.
            return dispatcher.getInterceptors();
        }

        return null;
    }

    /**
     * Collects every setting read by init and by the stack factory that init hands this Builder
     * to; setters return the Builder so calls can be chained, and most values have effect only
     * when init runs.
     */
    public static class Builder {
        /**
         * Default net pool sizes: 4 core and 20 max threads unless setNetThreadNum changes them.
         */
        private static final int DEFAULT_CORE_NET_THREADS = 4;
        private static final int DEFAULT_MAX_NET_THREADS = 20;
        /**
         * Default pingback pool sizes: 4 core and 30 max threads unless setPingbackThreadNum
         * changes them.
         */
        private static final int DEFAULT_CORE_PINGBACK_THREADS = 4;
        private static final int DEFAULT_MAX_PINGBACK_THREADS = 30;
        /**
         * 7 * 1024 * 1024 bytes, the default disk cache size.
         */
        private static final int DEFAULT_CACHE_SIZE = 7 * 1024 * 1024;

        private int cacheSize = DEFAULT_CACHE_SIZE;
        private List<ConvertFactory> convertFactories = new ArrayList<>();
        private File cacheDir;
        private IHttpStackFactory extraHttpStackFactory;
        private InputStream bksStream = null;
        private String bksPassword = null;
        private InputStream[] certificates = null;
        private Map<String, Request.Priority> priorityMap = new HashMap<>(0);
        private HashSet<String> cacheKeys = new HashSet<>(0);
        private IParamsSecuritySigner paramsSecuritySigner;
        private HashSet<String> urls;
        private HashSet<String> extraUrls;
        private int maxNetThreadNum = DEFAULT_MAX_NET_THREADS;
        private int coreNetThreadNum = DEFAULT_CORE_NET_THREADS;
        private int maxPingbackThreadNum = DEFAULT_MAX_PINGBACK_THREADS;
        private int corePingbackThreadNum = DEFAULT_CORE_PINGBACK_THREADS;
        private INetworkExecutor networkExecutor;
        private IStatisticsCallback statisticsCallback;
        private boolean aresLongConnect = false;
        private int [] rawCertificates = null;
        public boolean enabled = false;
        private boolean strictMode = false;
        private IDnsPolicy dnsPolicy = null;
        private IHttpStackFactory httpStackFactory = null;
        private HttpStack httpStack = null;
        @Deprecated
        private List<String> dnsWhiteList = null;
        private List<HostConfig> performanceCallbacks = null;
        private boolean firstPacketEnabled = false;
        private List<IHttpInterceptor> interceptors = new ArrayList<>();
        private List<IHttpResponseInterceptor> responseInterceptors = new ArrayList<>();
        private boolean v6FallbackV4 = true;
        private int ipv6Timeout;
        private IConnectListener connectListener = null;
        private IDnsCustomizer dnsCustomizer;
        /**
         * Package-visible; init copies it into the manager only when it is non-null.
         */
        INetworkPerformanceCallbackFactory performanceCallbackFactory = null;
        private boolean requestSnNano = false;
        private int maxIdleConnections = 0;
        private int pingbackDuration = 0;
        private boolean dnsCacheEnabled = false;
        private long dnsCacheExpireTime = 0;
        @Deprecated
        private List<String> dnsBlackList = null;
        private boolean dnsTimeoutEnabled = false;
        private long dnsTimeout = 0;
        private boolean newNetworkThreadPool = false;
        private boolean connectionPoolOptimize = false;
        private boolean retryWithScheduleSystem = false;
        private boolean addUserAgent = false;
        private boolean releaseH2OnTimeout = false;
        private boolean releaseH2OnCancel = false;
        private int httpDnsPolicy = 0;
        private boolean evictConnPoolOnNetChange = false;
        private boolean healthCheck = false;
        private IHttpDns httpDns = null;
        private boolean dnsEnabled = false;
        private INetworkQualityManager networkQualityManager = null;
        private boolean adaptWeakNetEnabled = false;
        private ITraceIdGenerator traceIdGenerator = null;
        private DnsPersistCache httpDnsPersistCache = null;
        private DnsPersistCache localDnsPersistCache = null;
        private DnsPersistCache publicDnsPersistCache = null;
        private boolean callbackOnSendThread = false;
        private Set<String> serverErrorRetryHosts = null;
        private HashMap<Integer, Integer> serverErrorRetryTime = null;
        private IInitTwiceExceptionHandler initTwiceExceptionHandler = null;
        private IMultiLinkTurbo multiLinkTurbo = null;
        private boolean connectionPoolEnabled = false;
        private RateLimitConfig rateLimitConfig = null;
        private ConnectionPool connectionPool = null;
        private DnsWrapper okHttpDns = null;
        private ConnectionPreCreator connectionPreCreator = null;
        private boolean forwardRequest = false;

        public Builder() {
            // The default converter factory is always first, so getResponseConverter tries it
            // before any added through addConvertFactory.
            convertFactories.add(DefaultConvertFactory.create());
        }

        private int getDefaultThreadCount() {
            // The processor count is clamped: below 2 it becomes 4, above 8 it becomes 8, for
            // example 12 cores give 8 and 6 cores give 6.
            int vcore = Runtime.getRuntime().availableProcessors();
            if (vcore < 2) {
                vcore = 4;
            } else if (vcore > 8) {
                vcore = 8;
            }
            return vcore;
        }

        public DnsPersistCache getHttpDnsPersistCache() {
            return httpDnsPersistCache;
        }

        @Deprecated
        public Builder setWhiteList(List<String> dnsWhiteList) {
            this.dnsWhiteList = dnsWhiteList;
            return this;
        }

        public int getHttpDnsPolicy() {
            return httpDnsPolicy;
        }

        public Builder setPerformanceCallbacks(List<HostConfig> performanceCallbacks) {
            this.performanceCallbacks = performanceCallbacks;
            return this;
        }

        public int getIpv6Timeout() {
            return ipv6Timeout;
        }

        public Builder setHttpDnsPersistCache(DnsPersistCache persistCache) {
            this.httpDnsPersistCache = persistCache;
            return this;
        }

        public DnsPersistCache getLocalDnsPersistCache() {
            return localDnsPersistCache;
        }

        public Builder setHttpDnsPolicy(int policy) {
            this.httpDnsPolicy = policy;
            return this;
        }

        public int getMaxIdleConnections() {
            return maxIdleConnections;
        }

        public Builder setHttpStack(HttpStack httpStack) {
            this.httpStack = httpStack;
            return this;
        }

        public int getMaxNetThreadNum() {
            return maxNetThreadNum;
        }

        public Builder setHttpStackFactory(IHttpStackFactory httpStackFactory) {
            this.httpStackFactory = httpStackFactory;
            return this;
        }

        public INetworkExecutor getNetworkExecutor() {
            return networkExecutor;
        }

        public Builder setLocalDnsPersistCache(DnsPersistCache persistCache) {
            this.localDnsPersistCache = persistCache;
            return this;
        }

        public DnsWrapper getOkHttpDns() {
            return okHttpDns;
        }

        public Builder setNetworkExecutor(INetworkExecutor networkExecutor) {
            this.networkExecutor = networkExecutor;
            return this;
        }

        public int[] getRawCertificates() {
            return rawCertificates;
        }

        public Builder setPublicDnsPersistCache(DnsPersistCache persistCache) {
            this.publicDnsPersistCache = persistCache;
            return this;
        }

        public IParamsSecuritySigner getParamsSecuritySigner() {
            return paramsSecuritySigner;
        }

        public Builder setDnsEnabled(boolean dnsEnabled) {
            this.dnsEnabled = dnsEnabled;
            return this;
        }

        public InputStream getBksStream() {
            return bksStream;
        }

        public Builder putPriorityMap(Map<String, Request.Priority> priorityMap) {
            // Entries are copied as given, with no scheme stripping, and are merged over earlier
            // ones with the same key.
            this.priorityMap.putAll(priorityMap);
            return this;
        }

        public String getBksPassword() {
            return bksPassword;
        }

        @Deprecated
        public Builder setPriorityMap(Map<String, Request.Priority> priorityMap) {
            if (priorityMap != null && !priorityMap.isEmpty()) {
                for (Map.Entry<String, Request.Priority> entry : priorityMap.entrySet()) {
                    String host = entry.getKey();
                    if (host != null) {
                        if (host.startsWith("http://")) {
                            this.priorityMap.put(host.substring(7), entry.getValue());
                        } else if (host.startsWith("https://")) {
                            this.priorityMap.put(host.substring(8), entry.getValue());
                        } else {
                            this.priorityMap.put(host, entry.getValue());
                        }
                    }
                }
            }

            return this;
        }

        public Builder addConvertFactory(ConvertFactory convertFactory) {
            // Null is ignored; factories are tried in the order they are added, after the default
            // one.
            if (convertFactory != null) {
                convertFactories.add(convertFactory);
            }

            return this;
        }

        public Builder setHealthCheck(boolean healthCheck) {
            this.healthCheck = healthCheck;
            return this;
        }

        public Builder setStatisticsCallback(IStatisticsCallback callback) {
            this.statisticsCallback = callback;
            return this;
        }

        public Builder addCacheKeys(HashSet<String> cacheKeys) {
            // Null or empty sets are ignored; others are merged into the keys collected so far.
            if (cacheKeys != null && cacheKeys.size() > 0) {
                this.cacheKeys.addAll(cacheKeys);
            }
            return this;
        }

        public Builder setHttpDns(IHttpDns httpDns) {
            this.httpDns = httpDns;
            return this;
        }

        public Builder setTraceIdGenerator(ITraceIdGenerator traceIdGenerator) {
            this.traceIdGenerator = traceIdGenerator;
            return this;
        }

        @Deprecated
        public Builder setUrls(HashSet<String> urls) {
            this.urls = urls;
            return this;
        }

        public Builder setInitTwiceExceptionHandler(IInitTwiceExceptionHandler handler) {
            this.initTwiceExceptionHandler = handler;
            return this;
        }

        public Builder setV6FallbackV4(boolean v6FallbackV4) {
            this.v6FallbackV4 = v6FallbackV4;
            return this;
        }

        public Builder addInterceptor(IHttpInterceptor interceptor) {
            // Null is ignored; init hands the collected list to the dispatcher.
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public Builder setIpv6Timeout(int ipv6Timeout) {
            // Zero or negative values are ignored, so the earlier value stays, 0 by default.
            if (ipv6Timeout > 0) {
                this.ipv6Timeout = ipv6Timeout;
            }
            return this;
        }

        public Builder addResponseInterceptor(IHttpResponseInterceptor interceptor) {
            // Null is ignored; init appends these to the manager's response interceptor list.
            if (interceptor != null) {
                responseInterceptors.add(interceptor);
            }
            return this;
        }

        public boolean isAddUserAgent() {
            return addUserAgent;
        }

        @Deprecated
        public Builder setExtraUrls(HashSet<String> extraUrls) {
            this.extraUrls = extraUrls;
            return this;
        }

        public boolean isConnectionPoolOptimize() {
            return connectionPoolOptimize;
        }

        public Builder setCertificates(InputStream... certificates) {
            // A null or empty array leaves the previous certificates in place.
            if (certificates != null && certificates.length > 0) {
                this.certificates = certificates;
            }
            return this;
        }

        public boolean isDnsCacheFlag() {
            return dnsCacheEnabled;
        }

        public Builder setRawCertificates(int... certificates) {
            // A null or empty array leaves the previous raw certificates in place.
            if (certificates != null && certificates.length > 0) {
                this.rawCertificates = certificates;
            }
            return this;
        }

        public boolean isDnsTimeoutFlag() {
            return dnsTimeoutEnabled;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public boolean isAdaptWeakNetEnabled() {
            return adaptWeakNetEnabled;
        }

        public Builder setCacheSize(int cacheSize) {
            // Size in bytes, handed to DiskCache during init.
            this.cacheSize = cacheSize;
            return this;
        }

        public boolean isAresLongConnect() {
            return aresLongConnect;
        }

        public Builder setCallbackOnSendThread(boolean callbackOnSendThread) {
            this.callbackOnSendThread = callbackOnSendThread;
            return this;
        }

        public boolean isEvictConnPoolOnNetChange() {
            return evictConnPoolOnNetChange;
        }

        public Builder setPingbackDuration(int pingbackDuration) {
            this.pingbackDuration = pingbackDuration;
            return this;
        }

        public boolean isHealthCheckEnabled() {
            return healthCheck;
        }

        public Builder setConnectionPool(ConnectionPool connectionPool) {
            this.connectionPool = connectionPool;
            return this;
        }

        public boolean isNewNetworkThreadPool() {
            return newNetworkThreadPool;
        }

        public Builder setConnectionPoolOptimize(boolean connectionPoolOptimize) {
            this.connectionPoolOptimize = connectionPoolOptimize;
            return this;
        }

        public boolean isReleaseH2OnCancel() {
            return releaseH2OnCancel;
        }

        public Builder setConnectionPreCreator(ConnectionPreCreator connectionPreCreator) {
            this.connectionPreCreator = connectionPreCreator;
            return this;
        }

        public boolean isReleaseH2OnTimeout() {
            return releaseH2OnTimeout;
        }

        public Builder setEnableProxy(boolean enable) {
            // Stores the flag that init reads as strictMode.
            this.strictMode = enable;
            return this;
        }

        @Deprecated
        public Builder setOkHttpClient(OkHttpClient client) {
            // Ignores the client and returns the Builder unchanged.
            return this;
        }

        public boolean isV6FallbackV4() {
            return v6FallbackV4;
        }

        @Deprecated
        public Builder setDnsBlackList(List<String> dnsBlackList) {
            this.dnsBlackList = dnsBlackList;
            return this;
        }

        public Builder setMaxIdleConnections(int maxIdleConnections) {
            this.maxIdleConnections = maxIdleConnections;
            return this;
        }

        public Builder setDnsCache(boolean enabled, long expireTime) {
            // Both values are stored together; the stack factory reads them through isDnsCacheFlag
            // and getDnsCacheExpireTime.
            this.dnsCacheEnabled = enabled;
            this.dnsCacheExpireTime = expireTime;
            return this;
        }

        public Builder setMultiLinkTurbo(IMultiLinkTurbo multiLinkTurbo) {
            this.multiLinkTurbo = multiLinkTurbo;
            return this;
        }

        public Builder setDnsTimeout(boolean enabled, long ms) {
            // Both values are stored together; the stack factory reads them through
            // isDnsTimeoutFlag and getDnsTimeout.
            this.dnsTimeoutEnabled = enabled;
            this.dnsTimeout = ms;
            return this;
        }

        public Builder setNetThreadNum(int coreSize, int maxSize) {
            // The arguments come as core then max, but the fields are assigned max first.
            this.maxNetThreadNum = maxSize;
            this.coreNetThreadNum = coreSize;
            return this;
        }

        public Builder setConnectionPoolEnabled(boolean enabled) {
            this.connectionPoolEnabled = enabled;
            return this;
        }

        public Builder setNetworkQualityManager(INetworkQualityManager manager) {
            this.networkQualityManager = manager;
            return this;
        }

        public Builder setAdaptWeakNetEnabled(boolean enabled) {
            this.adaptWeakNetEnabled = enabled;
            return this;
        }

        public Builder setNewNetworkThreadPool(boolean value) {
            this.newNetworkThreadPool = value;
            return this;
        }

        public Builder setGatewayConfig(boolean enable, String gatewayHost, int heartBeatDuration, int heartBeatTime,
                                        int httpKeepAliveDuration, int gatewayMaxStream, int enableHttp,
                                        int httpPort, int changeToGwThreshold, long checkGwColdTime) {
            // Writes static GatewayConfig and GatewayChecker values at once rather than at init,
            // and affects the whole process.
            GatewayConfig.enabled = enable;
            // An empty or null host leaves the gateway host that was set before.
            if (!TextUtils.isEmpty(gatewayHost)) {
                GatewayConfig.setGatewayHost(gatewayHost);
            }
            GatewayConfig.heartBeatDuration = heartBeatDuration;
            GatewayConfig.heartBeatTime = heartBeatTime;
            GatewayConfig.httpKeepAliveDuration = httpKeepAliveDuration;
            GatewayConfig.gatewayMaxStream = gatewayMaxStream;
            // Only 1 selects http; any other value selects https.
            GatewayConfig.scheme = 1 == enableHttp ? "http" : "https";
            GatewayConfig.httpPort = httpPort;
            // The success threshold and the check interval change only for positive values, so 0
            // keeps their current settings.
            if (changeToGwThreshold > 0) {
                GatewayChecker.successThreshold = changeToGwThreshold;
            }
            if (checkGwColdTime > 0) {
                GatewayChecker.checkIntervalMs = checkGwColdTime;
            }
            return this;
        }

        public Builder setFirstPacketEnabled(boolean firstPacketEnabled) {
            this.firstPacketEnabled = firstPacketEnabled;
            return this;
        }

        public Builder setOkHttpDns(DnsWrapper dns) {
            this.okHttpDns = dns;
            return this;
        }

        public Builder setEvictConnPoolOnNetChange(boolean isEvict) {
            this.evictConnPoolOnNetChange = isEvict;
            return this;
        }

        public Builder setPerformanceCallbackFactory(INetworkPerformanceCallbackFactory factory) {
            this.performanceCallbackFactory = factory;
            return this;
        }

        public InputStream[] getCertificates() {
            return certificates;
        }

        public Builder setPingbackThreadNum(int coreNum, int maxNum) {
            // Arguments are core then max, like setNetThreadNum.
            this.maxPingbackThreadNum = maxNum;
            this.corePingbackThreadNum = coreNum;
            return this;
        }

        public Builder setReleaseH2OnCancel(boolean release) {
            this.releaseH2OnCancel = release;
            return this;
        }

        public int getPingbackDuration() {
            return pingbackDuration;
        }

        public Builder setReleaseH2OnTimeout(boolean release) {
            this.releaseH2OnTimeout = release;
            return this;
        }

        public IConnectListener getConnectListener() {
            return connectListener;
        }

        public Builder setRequestSnNano(boolean enable) {
            this.requestSnNano = enable;
            return this;
        }

        public ConnectionPool getConnectionPool() {
            return connectionPool;
        }

        public Builder setForwardRequest(boolean forwardRequest) {
            this.forwardRequest = forwardRequest;
            return this;
        }

        public ConnectionPreCreator getConnectionPreCreator() {
            return connectionPreCreator;
        }

        public Builder setRetryWithScheduleSystem(boolean value) {
            this.retryWithScheduleSystem = value;
            return this;
        }

        public int getNetThreadNum() {
            return coreNetThreadNum;
        }

        public Builder setRateLimitConfig(RateLimitConfig config) {
            this.rateLimitConfig = config;
            return this;
        }

        public List<String> getDnsBlackList() {
            return dnsBlackList;
        }

        public Builder setParamsSecuritySigner(IParamsSecuritySigner value) {
            this.paramsSecuritySigner = value;
            return this;
        }

        public long getDnsCacheExpireTime() {
            return dnsCacheExpireTime;
        }

        public Builder setBksStream(InputStream bksStream, String bksPassword) {
            // The stream and password are stored only as a pair; a null stream or an empty
            // password leaves both unchanged.
            if (bksStream != null && !TextUtils.isEmpty(bksPassword)) {
                this.bksStream = bksStream;
                this.bksPassword = bksPassword;
            }
            return this;
        }

        public IDnsCustomizer getDnsCustomizer() {
            return dnsCustomizer;
        }

        public Builder setServerErrorRetry(Set<String> hosts, HashMap<Integer, Integer> retryTime) {
            // Both values reach the dispatcher during init, through setServerErrorRetryHosts and
            // setServerErrorRetryTime.
            this.serverErrorRetryHosts = hosts;
            this.serverErrorRetryTime = retryTime;

            return this;
        }

        public IDnsPolicy getDnsPolicy() {
            return dnsPolicy;
        }

        public Builder setAddUserAgent(boolean value) {
            this.addUserAgent = value;
            return this;
        }

        public long getDnsTimeout() {
            return dnsTimeout;
        }

        public Builder setConnectListener(IConnectListener connectListener) {
            this.connectListener = connectListener;
            return this;
        }

        public IHttpStackFactory getExtraHttpStackFactory() {
            return extraHttpStackFactory;
        }

        public Builder setDnsCustomizer(IDnsCustomizer dnsCustomizer) {
            this.dnsCustomizer = dnsCustomizer;
            return this;
        }

        public List<String> getDnsWhiteList() {
            return dnsWhiteList;
        }

        public Builder setDnsPolicy(IDnsPolicy policy) {
            this.dnsPolicy = policy;
            return this;
        }

        public List<HostConfig> getPerformanceCallbacks() {
            return performanceCallbacks;
        }

        public Builder setAresLongConnect(boolean enable) {
            this.aresLongConnect = enable;
            return this;
        }

        public IHttpDns getHttpDnsInstance() {
            return httpDns;
        }

        public Builder setExtraHttpStackFactory(IHttpStackFactory factory) {
            // When set, init builds a second stack with this factory and gives it to the
            // dispatcher beside the main one.
            extraHttpStackFactory = factory;
            return this;
        }
    }

    /**
     * Accepts the loader and does nothing with it.
     */
    @Deprecated
    public void setLazyLoader(ILazyLoader lazyLoader) {
    }
}
