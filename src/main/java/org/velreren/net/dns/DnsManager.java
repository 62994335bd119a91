/*
 * Resolves host names through in-memory caches keyed by access-point key and host, then a wrapped
 * fallback resolver, then persistent caches, and records what the fallback returns. The HTTP DNS
 * policy code decides which source's cache is consulted first and how the caches chain. The class
 * also listens to OkHttp call events and network changes: a failed call or a switch to mobile or
 * Wi-Fi starts background prefetches through three fetchers, and these can trigger connection
 * pre-creation or pool cleanup. Instances come only from DnsManagerBuilder, whose build runs
 * initialize. Caches must exist before the fetchers that write to them, and changeHttpDnsPolicy
 * hands replacement caches to the fetchers.
 */
package org.velreren.net.dns;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.ConnectionPoolCleaner;
import okhttp3.ConnectionPreCreator;
import okhttp3.EventListener;

import org.velreren.net.Logger2;
import org.velreren.net.NetworkMonitor;
import org.velreren.net.dns.httpdns.HttpDnsCache;
import org.velreren.net.dns.httpdns.IHttpDns;
import org.velreren.net.dns.publicdns.PublicDnsFetcher;
import org.velreren.net.performance.HostConfig;
import org.velreren.net.toolbox.NetworkUtils;

import qiyi.extension.DnsResult;
import qiyi.extension.QYDns;

public class DnsManager extends EventListener implements QYDns, INetworkListener, IDnsCache {

    /**
     * Ten minutes. Used when the builder gives a non-positive expiry, and always by
     * changeHttpDnsPolicy.
     */
    private static final long defaultCacheExpireMs = 600000L;
    private static final int minPrefetchIntervalMs = 300;
    private ApKeyProvider apKeyProvider;
    /**
     * Elapsed-realtime stamps of the latest prefetch per source. lastNetworkPrefetchTime is also
     * set by every local prefetch, so a local prefetch suppresses a network-change prefetch that
     * follows within 300 ms.
     */
    private AtomicLong lastHttpPrefetchTime = new AtomicLong(0);
    private AtomicLong lastNetworkPrefetchTime = new AtomicLong(0);
    private AtomicLong lastPublicPrefetchTime = new AtomicLong(0);
    /**
     * Every policy in setupCaches creates localCache. httpDnsCache is created only under policies
     * 1 and 2, and publicDnsCache only under policy 3.
     */
    private DnsCache localCache = null;
    private LocalDnsPrefetcher localPrefetcher;
    private DnsPersistCache localPersistCache;
    private QYDns fallbackDns;
    private List<HostConfig> hostInfoList;
    private DnsCache httpDnsCache = null;
    private HttpDnsCache httpDnsFetcher;
    private DnsPersistCache httpDnsPersistCache;
    private int httpDnsPolicy;
    /**
     * Head of the in-memory chain, read first by lookupDns, get and callFailed.
     */
    private DnsCache mainCache = null;
    private NetworkMonitor networkMonitor;
    /**
     * Head of the persist chain, read only as a last resort in lookupDns.
     */
    private DnsPersistCache persistCache;
    private ConnectionPreCreator connectionPreCreator;
    private ConnectionPoolCleaner connectionPoolCleaner;
    /**
     * Holds up to ten host names, each stored as both key and value. qyLookup fills it, and
     * refreshDns and onNetworkChanged read it.
     */
    private LruCache<String, String> recentHosts;
    private DnsCache publicDnsCache = null;
    private PublicDnsFetcher publicDnsFetcher;
    private DnsPersistCache publicPersistCache;

    // Stores a fallback lookup result in the in-memory cache matching its source type.
    private void updateCache(String host, DnsResult dnsResult) {
        // Without an access-point key nothing is cached, because every cache entry is keyed by it.
        String apKey = this.apKeyProvider.getApKey();
        if (!TextUtils.isEmpty(apKey)) {
            int type = dnsResult.getType();
            // Type 1 always goes to the local cache, whatever the policy. Types 2 and 5 go to the
            // HTTP DNS cache and type 4 to the public cache, and only if that cache exists; any
            // other type is not cached.
            if (type == 1) {
                Logger2.i("update local dns cache for %s : %s", apKey, host);
                this.localCache.update(apKey, host, dnsResult);
                return;
            } else if ((type == 5 || type == 2) && this.httpDnsCache != null) {
                Logger2.i("update http/fast dns cache for %s : %s", apKey, host);
                this.httpDnsCache.update(apKey, host, dnsResult);
                return;
            } else {
                if (type == 4 && this.publicDnsCache != null) {
                    Logger2.i("update public dns cache for %s : %s", apKey, host);
                    this.publicDnsCache.update(apKey, host, dnsResult);
                }
            }
        }
    }

    private DnsResult lookupByFallback(String hostname) throws UnknownHostException {
        Logger2.i("get dns by fallback lookup for %s", hostname);
        // setFallbackDns can replace this resolver after construction; initialize substitutes the
        // system resolver only for a null builder value.
        return this.fallbackDns.qyLookup(hostname);
    }

    /**
     * Returns null when the cache itself is null. useEvenOld is passed through to the cache;
     * lookupDns sets it only on its reads after the fresh lookup paths have failed.
     */
    private DnsResult getFromCache(DnsPersistCache persistCache, String apkey, String hostname, boolean useEvenOld, int dnsPolicy) {
        DnsResult dnsResult = null;
        if (persistCache != null) {
            dnsResult = persistCache.get(apkey, hostname, useEvenOld);
        }
        if (dnsResult != null) {
            Logger2.i("get dns from cache for %s : %s, type: %s", apkey, hostname, dnsResult.getType());
        }
        return dnsResult;
    }

    private void initialize(DnsManagerBuilder builder) {
        // Recent hosts are tracked whatever configuration follows.
        this.recentHosts = new LruCache(10);
        this.fallbackDns = builder.fallbackDns;
        this.httpDnsPolicy = builder.httpDnsPolicy;
        this.httpDnsPersistCache = builder.httpDnsPersistCache;
        this.localPersistCache = builder.localDnsPersistCache;
        this.publicPersistCache = builder.publicDnsPersistCache;
        this.connectionPreCreator = builder.connectionPreCreator;
        this.connectionPoolCleaner = builder.connectionPoolCleaner;
        this.hostInfoList = builder.hostInfoList;
        // The builder from DnsConfigBuilder always supplies a fallback, but a direct
        // DnsManagerBuilder may not.
        if (this.fallbackDns == null) {
            this.fallbackDns = new SystemDns();
        }
        this.apKeyProvider = new ApKeyProvider(builder.context);
        this.networkMonitor = new NetworkMonitor(builder.context);
        // Registers this object, so onNetworkChanged fires from now on.
        this.networkMonitor.addListener(this);
        long cacheExpireTimeMs = builder.expireMs;
        if (cacheExpireTimeMs <= 0) {
            cacheExpireTimeMs = defaultCacheExpireMs;
        }
        // Caches are created before setupFetchers because each fetcher is constructed with
        // references to them.
        setupCaches(builder.httpDnsPolicy, cacheExpireTimeMs);
        if (builder.executor == null) {
            // Written back into the builder so that setupFetchers hands the same pool to all three
            // fetchers.
            builder.executor = createExecutor(8, 8);
        }
        setupFetchers(builder);
    }

    // Chains the persist caches and the in-memory caches so that the preferred source is consulted first.
    private void setupCaches(int dnsPolicy, long cacheExpireTimeMs) {
        // Clears links left by an earlier call, so a rerun from changeHttpDnsPolicy does not keep
        // these two persist caches in an old chain.
        if (this.localPersistCache != null) {
            this.localPersistCache.setNextCache(null);
        }
        if (this.httpDnsPersistCache != null) {
            this.httpDnsPersistCache.setNextCache(null);
        }
        // Policy 2, for example: persist lookups go to the HTTP DNS store, then to the local
        // store. In memory, httpDnsCache is built with localCache and becomes mainCache. Policy 3
        // does the same with the public stores, and policy 1 puts local first and HTTP DNS second.
        if (dnsPolicy == 2) {
            if (this.httpDnsPersistCache != null) {
                this.httpDnsPersistCache.setNextCache(this.localPersistCache);
                this.persistCache = this.httpDnsPersistCache;
            } else {
                this.persistCache = this.localPersistCache;
            }
            this.localCache = new DnsCache(cacheExpireTimeMs);
            this.httpDnsCache = new DnsCache(cacheExpireTimeMs, this.localCache);
            this.mainCache = this.httpDnsCache;
        } else if (dnsPolicy == 3) {
            if (this.publicPersistCache != null) {
                this.publicPersistCache.setNextCache(this.localPersistCache);
                this.persistCache = this.publicPersistCache;
            } else {
                this.persistCache = this.localPersistCache;
            }
            this.localCache = new DnsCache(cacheExpireTimeMs);
            this.publicDnsCache = new DnsCache(cacheExpireTimeMs, this.localCache);
            this.mainCache = this.publicDnsCache;
        } else if (dnsPolicy == 1) {
            this.persistCache = this.localPersistCache;
            if (this.persistCache != null) {
                this.persistCache.setNextCache(this.httpDnsPersistCache);
            } else {
                this.persistCache = this.httpDnsPersistCache;
            }
            this.httpDnsCache = new DnsCache(cacheExpireTimeMs);
            this.localCache = new DnsCache(cacheExpireTimeMs, this.httpDnsCache);
            this.mainCache = this.localCache;
        } else {
            // Any other policy, including the default 0, uses only the local caches with no next
            // link.
            this.localCache = new DnsCache(cacheExpireTimeMs);
            this.mainCache = this.localCache;
            this.persistCache = this.localPersistCache;
        }
    }

    private void setupFetchers(DnsManagerBuilder builder) {
        this.localPrefetcher = new LocalDnsPrefetcher(this.localCache, this.localPersistCache, this.apKeyProvider, builder.executor);
        this.httpDnsFetcher = new HttpDnsCache(this.httpDnsCache, this.httpDnsPersistCache, this.apKeyProvider, builder.httpDns, builder.executor);
        this.publicDnsFetcher = new PublicDnsFetcher(this.publicDnsCache, this.publicPersistCache, this.apKeyProvider, builder.executor);
    }

    private Executor createExecutor(int coreThreadCount, int maxThreadCount) {
        // With 8 and 8, the pool never exceeds eight threads. The queue holds 80 tasks, and a
        // further task pushes out the oldest queued one instead of being rejected.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(coreThreadCount, maxThreadCount, 30, TimeUnit.SECONDS, new ArrayBlockingQueue(maxThreadCount * 10), new DnsThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
        // Lets even core threads end after 30 idle seconds, so an idle manager keeps no threads
        // alive.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    private boolean hasAddresses(DnsResult dnsResult) {
        // False for a null result, a null address list or an empty one.
        return dnsResult != null && dnsResult.getAddressList() != null && dnsResult.getAddressList().size() > 0;
    }

    public void prefetchPublicDns(String host, IDnsPrefetchCallback callback) {
        this.publicDnsFetcher.prefetchDns(host, callback);
    }

    public void prefetchPublicDnsList(List<String> hosts) {
        this.lastPublicPrefetchTime.set(SystemClock.elapsedRealtime());
        this.publicDnsFetcher.prefetchDns(hosts);
    }

    public void prefetchPublicDnsList(List<String> hosts, IDnsPrefetchCallback callback) {
        this.lastPublicPrefetchTime.set(SystemClock.elapsedRealtime());
        this.publicDnsFetcher.prefetchDns(hosts, callback);
    }

    public void refreshDns(int type) {
        // The LinkedHashSet drops duplicates and keeps order: recent hosts [a] plus configured
        // hosts [a, b] give [a, b].
        Set<String> hosts = new LinkedHashSet<>(this.recentHosts.snapshot().keySet());
        if (this.hostInfoList != null) {
            for (HostConfig hostInfo : this.hostInfoList) {
                hosts.add(hostInfo.getHostName());
            }
        }
        List<String> hostList = new ArrayList(hosts);
        String apKey = this.apKeyProvider.getApKey();
        // Type codes here are 1 for HTTP DNS and 2 for public DNS, unlike the policy codes, where
        // 2 is HTTP DNS and 3 is public. A missing cache yields an empty host set.
        DnsCache chosenCache = type == 1 ? this.httpDnsCache : type == 2 ? this.publicDnsCache : this.localCache;
        Set set = chosenCache != null ? chosenCache.getHosts(apKey) : new LinkedHashSet<String>();
        List<String> httpDnsHostList = new ArrayList(set);
        // The hosts already held in the chosen cache are fetched again from that source. Recent
        // and configured hosts always go through the local prefetcher; in the local case both
        // lists are merged into one local prefetch.
        if (type == 1) {
            Logger2.i("refresh dns by HttpDns...");
            prefetchHttpDnsList(httpDnsHostList);
            prefetchDnsList(hostList);
        } else if (type == 2) {
            Logger2.i("refresh dns by PublicDns...");
            prefetchPublicDnsList(httpDnsHostList);
            prefetchDnsList(hostList);
        } else {
            Logger2.i("refresh dns by LocalDns...");
            hostList.addAll(httpDnsHostList);
            prefetchDnsList(hostList);
        }
    }

    public void prefetchDnsByType(int type, List<String> hostList) {
        // Uses refreshDns's type codes: 2 is public, 1 is HTTP DNS, and anything else is local.
        if (type == 2) {
            prefetchPublicDnsList(hostList);
        } else if (type == 1) {
            prefetchHttpDnsList(hostList);
        } else {
            prefetchDnsList(hostList);
        }
    }

    public void setConnectionPreCreator(ConnectionPreCreator connectionPreCreator) {
        this.connectionPreCreator = connectionPreCreator;
    }

    public void setDnsCacheExpireTimeMs(long expireMs) {
        // Only the local cache's expiry changes; the HTTP DNS and public caches keep theirs.
        this.localCache.setExpireTimeMs(expireMs);
    }

    public void setFallbackDns(QYDns fallbackDns) {
        this.fallbackDns = fallbackDns;
    }

    public void setHttpDnsPolicy(int httpDnsPolicy) {
        // Changes only the code read by lookups and failure handling; the caches stay as built,
        // and changeHttpDnsPolicy rebuilds them.
        this.httpDnsPolicy = httpDnsPolicy;
    }

    /**
     * Under policies 2 and 3 the outcome goes to that source's cache. If that cache is missing
     * (setHttpDnsPolicy keeps the caches built for the old policy) or returns false, or under any
     * other policy, it goes to the local cache. Nothing is recorded without an access-point key.
     */
    public void recordConnectionResult(String host, InetAddress ip, int type) {
        boolean needRecordOnLocal = true;
        String apKey = this.apKeyProvider.getApKey();
        if (!TextUtils.isEmpty(apKey)) {
            if (this.httpDnsPolicy == 2) {
                if (this.httpDnsCache != null && this.httpDnsCache.recordConnection(apKey, host, ip, type)) {
                    needRecordOnLocal = false;
                }
            } else if (this.httpDnsPolicy == 3 && this.publicDnsCache != null && this.publicDnsCache.recordConnection(apKey, host, ip, type)) {
                needRecordOnLocal = false;
            }
            if (needRecordOnLocal) {
                this.localCache.recordConnection(apKey, host, ip, type);
            }
        }
    }

    public void changeHttpDnsPolicy(int httpDnsPolicy) {
        // Builds new in-memory caches, dropping their entries, and hands them to the fetchers. It
        // uses the 10-minute default rather than the configured expiry.
        this.httpDnsPolicy = httpDnsPolicy;
        setupCaches(this.httpDnsPolicy, defaultCacheExpireMs);
        // Each fetcher keeps its own cache reference, so without these calls the fetchers would
        // keep filling the caches that were just replaced.
        this.localPrefetcher.setCache(this.localCache);
        this.httpDnsFetcher.setCache(this.httpDnsCache);
        this.publicDnsFetcher.setCache(this.publicDnsCache);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Only failures that NetworkUtils classes as IO errors lead to a prefetch.
        if (NetworkUtils.isIoException(ioe)) {
            String apKey = this.apKeyProvider.getApKey();
            String host = call.request().url().host();
            // Needs an access-point key and a host, and skips hosts ending in the fixed internal
            // domain suffix.
            if (!TextUtils.isEmpty(apKey) && !TextUtils.isEmpty(host) && !host.endsWith("qiyi.domain")) {
                final HostConfig hostConfig = HostConfig.findByHost(this.hostInfoList, host);
                boolean shouldRebuildConnection = hostConfig != null && hostConfig.isRebuiltWhenFail();
                IDnsPrefetchCallback callback = null;
                // The callback exists only when the host's config asks for a rebuild on failure
                // and a pre-creator is set. It then opens a new connection with that config's
                // HTTPS and HTTP/2 flags once fresh addresses arrive.
                if (shouldRebuildConnection && this.connectionPreCreator != null) {
                    callback = new IDnsPrefetchCallback() {
                        @Override
                        public void onDnsPrefetchSuccess(String host, DnsResult dnsResult) {
                            Logger2.i("success to fetch dns for %s ", host);
                            DnsManager.this.connectionPreCreator.preCreateConnection(host, Boolean.valueOf(hostConfig.isEnableHttps()), hostConfig.isEnableH2());
                        }

                        @Override
                        public void onDnsPrefetchFail(String host) {
                            Logger2.i("failed to fetch dns for %s ", host);
                        }
                    };
                }
                // Acts only when the main cache has no fresh entry or reports the entry expired,
                // so failures on hosts with fresh cached addresses cause no lookups.
                if (getFromCache(this.mainCache, apKey, host, false, this.httpDnsPolicy) == null || this.mainCache.isExpired(apKey, host)) {
                    // An unresolvable host is fetched again from the policy's preferred source.
                    // Other IO errors prefetch only if that source's own cache has expired: under
                    // policy 2 with an expired HTTP DNS entry, for example, prefetchHttpDns runs.
                    if (ioe instanceof UnknownHostException) {
                        Logger2.i("callFailed, UnknownHostException, prefetch for %s : %s", apKey, host);
                        if (this.httpDnsPolicy == 2) {
                            prefetchHttpDns(host, callback);
                        } else if (this.httpDnsPolicy == 3) {
                            prefetchPublicDns(host, callback);
                        } else {
                            prefetchLocalDns(host, callback);
                        }
                    } else if (this.httpDnsPolicy == 3 && this.publicDnsCache != null && this.publicDnsCache.isExpired(apKey, host)) {
                        Logger2.i("callFailed, public dns cache expired, prefetch for %s : %s", apKey, host);
                        prefetchPublicDns(host, callback);
                    } else if (this.httpDnsPolicy == 2 && this.httpDnsCache != null && this.httpDnsCache.isExpired(apKey, host)) {
                        Logger2.i("callFailed, http dns cache expired, prefetch for %s : %s", apKey, host);
                        prefetchHttpDns(host, callback);
                    } else if ((this.httpDnsPolicy == 0 || this.httpDnsPolicy == 1) && this.localCache.isExpired(apKey, host)) {
                        Logger2.i("callFailed, local dns cache expired, prefetch for %s : %s", apKey, host);
                        prefetchLocalDns(host, callback);
                    } else {
                        Logger2.i("callFailed, but dns cache is new for %s : %s", apKey, host);
                    }
                }
            }
        }
    }

    public ConnectionPoolCleaner getConnectionPoolCleaner() {
        return this.connectionPoolCleaner;
    }

    public ConnectionPreCreator getConnectionPreCreator() {
        return this.connectionPreCreator;
    }

    public DnsResult lookupDns(String hostname, int dnsPolicy, boolean fallbackEnable) throws UnknownHostException {
        DnsResult dnsResult = null;
        String apkey = this.apKeyProvider.getApKey();
        // Order of sources: fresh main-cache entry, then the fallback resolver, then the main
        // cache with old entries allowed, then the persist chain.
        DnsResult cachedDnsResult = getFromCache(this.mainCache, apkey, hostname, false, dnsPolicy);
        if (hasAddresses(cachedDnsResult)) {
            return cachedDnsResult;
        }
        UnknownHostException blockedException = null;
        boolean fallbackFailed = false;
        if (fallbackEnable) {
            try {
                dnsResult = lookupByFallback(hostname);
            } catch (UnknownHostException e) {
                blockedException = e;
                fallbackFailed = true;
                // When the fallback fails, the main cache is read again with old entries allowed.
                dnsResult = getFromCache(this.mainCache, apkey, hostname, true, dnsPolicy);
            }
            // A result is cached only when the fallback succeeded, returned addresses and an
            // access-point key exists.
            if (!(fallbackFailed || !hasAddresses(dnsResult) || apkey == null)) {
                updateCache(hostname, dnsResult);
            }
        }
        if (hasAddresses(dnsResult)) {
            return dnsResult;
        }
        DnsResult persistDnsResult = getFromCache(this.persistCache, apkey, hostname, true, dnsPolicy);
        if (hasAddresses(persistDnsResult)) {
            return persistDnsResult;
        }
        // The fallback's own exception is rethrown in preference to the generic one. A non-null
        // persist entry without addresses is returned as is.
        if (blockedException != null) {
            throw blockedException;
        } else if (persistDnsResult == null) {
            throw new UnknownHostException("Dns failed for " + hostname);
        } else {
            return persistDnsResult;
        }
    }

    @Override
    public DnsResult get(String host) {
        // Reads the fresh main-cache entry only and never starts a lookup.
        return getFromCache(this.mainCache, this.apKeyProvider.getApKey(), host, false, this.httpDnsPolicy);
    }

    public HttpDnsCache getHttpDnsFetcher() {
        return this.httpDnsFetcher;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Goes through qyLookup, so recent-host tracking and caching apply to plain lookups too.
        return qyLookup(hostname).getAddressList();
    }

    public void preCreateConnections(Map<String, Boolean> preCreateList) {
        Logger2.i("preCreateConnection");
        if (this.connectionPreCreator == null) {
            Logger2.d("connectionPreCreator is null, can't create connection.");
            return;
        }
        this.connectionPreCreator.preCreateConnection(preCreateList);
    }

    @Override
    public void onNetworkChanged(NetworkUtils.NetworkStatus status) {
        // Only 3G, 4G, 5G and Wi-Fi trigger prefetching; other statuses are ignored.
        if (status == NetworkUtils.NetworkStatus.MOBILE_4G
                || status == NetworkUtils.NetworkStatus.MOBILE_5G
                || status == NetworkUtils.NetworkStatus.MOBILE_3G
                || status == NetworkUtils.NetworkStatus.WIFI) {
            long startTimeMs = SystemClock.elapsedRealtime();
            // The change time is stored before the throttle check, so it is kept even when the
            // prefetch is skipped.
            this.apKeyProvider.setNetworkChangedTime(startTimeMs);
            // Skips changes that come within 300 ms of the last local or network prefetch.
            if (startTimeMs - this.lastNetworkPrefetchTime.get() < 300) {
                Logger2.i("prefetch dns too frequently, ignore it.");
                return;
            }
            Logger2.i("prefetch dns");
            this.lastNetworkPrefetchTime.set(startTimeMs);
            Set<String> hosts = this.recentHosts.snapshot().keySet();
            List<String> hostList = new ArrayList(hosts);
            if (this.hostInfoList != null) {
                for (HostConfig hostInfo : this.hostInfoList) {
                    // Adds configured hosts flagged for refresh when they are not already among
                    // the recent ones: with three recent hosts and one such extra host, the
                    // counter expects four callbacks.
                    if (hostInfo.isRefreshDnsWhenFail() && !hosts.contains(hostInfo.getHostName())) {
                        hostList.add(hostInfo.getHostName());
                    }
                }
            }
            PrefetchCounter counter = new PrefetchCounter(hostList.size(), this.connectionPoolCleaner, this.connectionPreCreator);
            if (this.httpDnsPolicy == 2) {
                prefetchHttpDnsList(hostList, counter);
            } else if (this.httpDnsPolicy == 3) {
                prefetchPublicDnsList(hostList, counter);
            } else {
                prefetchDnsList(hostList, counter);
            }
        }
    }

    public void prefetchLocalDns(final String host) {
        this.localPrefetcher.prefetchDns(host);
    }

    public void prefetchLocalDns(final String host, IDnsPrefetchCallback callback) {
        this.localPrefetcher.prefetchDns(host, callback);
    }

    @Override
    public DnsResult qyLookup(String hostname) throws UnknownHostException {
        // Only hosts containing either of two fixed domain substrings are remembered for later
        // refreshes.
        if (hostname.contains("velreren.com") || hostname.contains("iq.com")) {
            this.recentHosts.put(hostname, hostname);
        }
        return lookupDns(hostname, this.httpDnsPolicy, true);
    }

    public void prefetchDnsList(List<String> hosts) {
        prefetchDnsList(hosts, null);
    }

    public void prefetchDnsList(List<String> hosts, IDnsPrefetchCallback callback) {
        // Stamping this time also throttles a network-change prefetch that follows within 300 ms.
        this.lastNetworkPrefetchTime.set(SystemClock.elapsedRealtime());
        this.localPrefetcher.prefetchDns(hosts, callback);
    }

    public void prefetchDnsSet(Set<String> hosts, IDnsPrefetchCallback callback) {
        this.lastNetworkPrefetchTime.set(SystemClock.elapsedRealtime());
        this.localPrefetcher.prefetchDns(hosts, callback);
    }

    public void prefetchDnsAndCreateConnections(List<String> hostList, final Map<String, Boolean> connectionMap, int dnsType) {
        AtomicLong lastPrefetchTime;
        IDnsFetcher fetcher;
        // A third set of type codes: 2 is HTTP DNS, 3 is public, and anything else is local.
        if (dnsType == 2) {
            Logger2.i("prefetchDnsAndCreateConn by http dns.");
            lastPrefetchTime = this.lastHttpPrefetchTime;
            fetcher = this.httpDnsFetcher;
        } else if (dnsType == 3) {
            Logger2.i("prefetchDnsAndCreateConn by public dns.");
            lastPrefetchTime = this.lastPublicPrefetchTime;
            fetcher = this.publicDnsFetcher;
        } else {
            Logger2.i("prefetchDnsAndCreateConn by local dns.");
            lastPrefetchTime = this.lastNetworkPrefetchTime;
            fetcher = this.localPrefetcher;
        }
        lastPrefetchTime.set(SystemClock.elapsedRealtime());
        // With no pre-creator, no callback is made, and the prefetch runs without creating
        // connections.
        IDnsPrefetchCallback callback = this.connectionPreCreator != null ? new IDnsPrefetchCallback() {
            @Override
            public void onDnsPrefetchSuccess(String host, DnsResult dnsResult) {
                if (connectionMap != null && !connectionMap.isEmpty()) {
                    // Only hosts listed in the map get a connection, and the mapped value chooses
                    // HTTPS. Failed prefetches are ignored.
                    Boolean createHttps = connectionMap.get(host);
                    if (createHttps != null) {
                        Logger2.i("create connection for %s", host);
                        DnsManager.this.connectionPreCreator.preCreateConnection(host, createHttps);
                    }
                }
            }

            @Override
            public void onDnsPrefetchFail(String host) {
            }
        } : null;
        fetcher.prefetchDns(hostList, callback);
    }

    public void prefetchHttpDns(String host) {
        this.httpDnsFetcher.prefetchDns(host);
    }

    public void prefetchHttpDns(String host, IDnsPrefetchCallback callback) {
        this.httpDnsFetcher.prefetchDns(host, callback);
    }

    public void prefetchHttpDnsList(List<String> hosts) {
        this.lastHttpPrefetchTime.set(SystemClock.elapsedRealtime());
        this.httpDnsFetcher.prefetchDns(hosts);
    }

    public void prefetchHttpDnsList(List<String> hosts, IDnsPrefetchCallback callback) {
        this.lastHttpPrefetchTime.set(SystemClock.elapsedRealtime());
        this.httpDnsFetcher.prefetchDns(hosts, callback);
    }

    public void prefetchPublicDns(String host) {
        this.publicDnsFetcher.prefetchDns(host);
    }

    private DnsManager() {
    }

    class DnsThreadFactory implements ThreadFactory {
        DnsThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable r) {
            // Every thread gets the same name, so pool threads are told apart only by thread ID.
            return new Thread(r, "DnsCacheManager");
        }
    }

    /**
     * Fields keep Java defaults unless set: an expiry of 0 becomes ten minutes in initialize, and
     * policy 0 uses local caches only.
     */
    public static class DnsManagerBuilder {
        ConnectionPreCreator connectionPreCreator;
        ConnectionPoolCleaner connectionPoolCleaner;
        Context context = null;
        Executor executor = null;
        long expireMs;
        QYDns fallbackDns;
        List<HostConfig> hostInfoList = null;
        int httpDnsPolicy;
        IHttpDns httpDns;
        DnsPersistCache httpDnsPersistCache;
        DnsPersistCache localDnsPersistCache;
        DnsPersistCache publicDnsPersistCache;

        public DnsManager build() {
            // The private constructor leaves all setup to initialize, so a manager exists only in
            // its fully set up form.
            DnsManager dnsManager = new DnsManager();
            dnsManager.initialize(this);
            return dnsManager;
        }

        public DnsManagerBuilder setConnectionPoolCleaner(ConnectionPoolCleaner connectionPoolCleaner) {
            this.connectionPoolCleaner = connectionPoolCleaner;
            return this;
        }

        public DnsManagerBuilder setConnectionPreCreator(ConnectionPreCreator connectionPreCreator) {
            this.connectionPreCreator = connectionPreCreator;
            return this;
        }

        public DnsManagerBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DnsManagerBuilder setDnsCacheExpireTimeMs(long dnsCacheExpireTimeMs) {
            this.expireMs = dnsCacheExpireTimeMs;
            return this;
        }

        public DnsManagerBuilder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public DnsManagerBuilder setFallbackDns(QYDns fallbackDns) {
            this.fallbackDns = fallbackDns;
            return this;
        }

        public DnsManagerBuilder setHostInfoList(List<HostConfig> hostInfoList) {
            this.hostInfoList = hostInfoList;
            return this;
        }

        public DnsManagerBuilder setHttpDns(IHttpDns httpDns) {
            this.httpDns = httpDns;
            return this;
        }

        public DnsManagerBuilder setHttpDnsPersistCache(DnsPersistCache httpDnsPersistCache) {
            this.httpDnsPersistCache = httpDnsPersistCache;
            return this;
        }

        public DnsManagerBuilder setHttpDnsPolicy(int httpDnsPolicy) {
            this.httpDnsPolicy = httpDnsPolicy;
            return this;
        }

        public DnsManagerBuilder setLocalDnsPersistCache(DnsPersistCache dnsPersistCache) {
            this.localDnsPersistCache = dnsPersistCache;
            return this;
        }

        public DnsManagerBuilder setPublicDnsPersistCache(DnsPersistCache publicDnsPersistCache) {
            this.publicDnsPersistCache = publicDnsPersistCache;
            return this;
        }
    }

    // Once every prefetch has finished, rebuilds the backup connections and cleans the connection pool.
    public static class PrefetchCounter implements IDnsPrefetchCallback {
        private AtomicInteger completedCount = new AtomicInteger(0);
        private ConnectionPoolCleaner connectionPoolCleaner;
        private ConnectionPreCreator connectionPreCreator;
        /**
         * The number of hosts in the batch; each success or failure callback counts once toward
         * it.
         */
        private int expectedCount = 0;

        public PrefetchCounter(int count, ConnectionPoolCleaner connectionPoolCleaner, ConnectionPreCreator connectionPreCreator) {
            this.expectedCount = count;
            this.connectionPoolCleaner = connectionPoolCleaner;
            this.connectionPreCreator = connectionPreCreator;
        }

        public void notifyIfComplete() {
            // The comparison is inclusive, so with four expected hosts the fourth callback,
            // whether success or failure, triggers the rebuild and cleanup.
            if (this.completedCount.get() >= this.expectedCount) {
                if (this.connectionPreCreator != null) {
                    // Existing backup connections are evicted before new ones are created, so
                    // connections made on the old network are not reused.
                    this.connectionPreCreator.evictAllBackupConnections();
                    this.connectionPreCreator.preCreateConnection();
                }
                if (this.connectionPoolCleaner != null) {
                    this.connectionPoolCleaner.onNetworkChanged();
                }
            }
        }

        @Override
        public void onDnsPrefetchSuccess(String host, DnsResult dnsResult) {
            this.completedCount.incrementAndGet();
            notifyIfComplete();
        }

        @Override
        public void onDnsPrefetchFail(String host) {
            this.completedCount.incrementAndGet();
            notifyIfComplete();
        }
    }
}
