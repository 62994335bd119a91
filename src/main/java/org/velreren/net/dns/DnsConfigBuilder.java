/*
 * Builds the resolver the network stack uses from settings collected through chained setters.
 * build first picks a base resolver: the caller-supplied fallback if one is set, otherwise the
 * system resolver, wrapped in TimeoutDnsLookup when a timeout is enabled. With caching enabled,
 * that base becomes the fallback of a DnsManager, which also gets the context, executor, host
 * list, persist caches and HTTP DNS settings. With caching off, the base resolver is returned
 * directly. Setters may be called in any order before build.
 */
package org.velreren.net.dns;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.ConnectionPoolCleaner;

import org.velreren.net.dns.httpdns.IHttpDns;
import org.velreren.net.performance.HostConfig;

import qiyi.extension.QYDns;

public class DnsConfigBuilder {
    private ConnectionPoolCleaner connectionPoolCleaner;
    private Context context = null;
    /**
     * The core and maximum thread counts reach only TimeoutDnsLookup, so they have no effect when
     * a fallback resolver is set or the timeout is off.
     */
    private int coreThreadNum = 8;
    private boolean dnsCacheEnable = false;
    /**
     * 600000 ms is ten minutes.
     */
    private long dnsCacheExpireTimeMs = 600000;
    private boolean dnsTimeoutEnable = false;
    private long dnsTimeoutMs = 6000;
    private QYDns fallbackDns = null;
    /**
     * A null executor is passed on as null, and DnsManager then creates its own pool of eight
     * threads.
     */
    private Executor executor = null;
    private Executor timeoutExecutor = null;
    private List<HostConfig> hostInfoList = null;
    private IHttpDns httpDns = null;
    private DnsPersistCache httpDnsPersistCache;
    /**
     * DnsManager reads 2 as HTTP DNS first, 3 as public DNS first and 1 as local first then HTTP
     * DNS. The default 0 uses only the local caches.
     */
    private int httpDnsPolicy = 0;
    private DnsPersistCache localDnsPersistCache;
    private int maxThreadNum = 16;
    private DnsPersistCache publicDnsPersistCache;

    public QYDns build() {
        QYDns dns;
        // A supplied fallback resolver is used unchanged; the timeout settings apply only when the
        // system resolver is chosen.
        if (this.fallbackDns == null) {
            if (this.dnsTimeoutEnable && this.dnsTimeoutMs > 0) {
                dns = new TimeoutDnsLookup(this.coreThreadNum, this.maxThreadNum, this.dnsTimeoutMs, new SystemDns(), this.timeoutExecutor);
            } else {
                dns = new SystemDns();
            }
        } else {
            dns = this.fallbackDns;
        }
        // Without caching, the context, executor, host list, persist caches and HTTP DNS settings
        // are all left unused.
        if (!this.dnsCacheEnable || this.dnsCacheExpireTimeMs <= 0) {
            return dns;
        }
        // The resolver chosen above becomes DnsManager's fallback, consulted only after its
        // in-memory cache misses.
        return new DnsManager.DnsManagerBuilder().setExecutor(this.executor).setContext(this.context).setDnsCacheExpireTimeMs(this.dnsCacheExpireTimeMs).setHttpDnsPolicy(this.httpDnsPolicy).setHttpDns(this.httpDns).setHttpDnsPersistCache(this.httpDnsPersistCache).setPublicDnsPersistCache(this.publicDnsPersistCache).setLocalDnsPersistCache(this.localDnsPersistCache).setHostInfoList(this.hostInfoList).setConnectionPoolCleaner(this.connectionPoolCleaner).setFallbackDns(dns).build();
    }

    public DnsConfigBuilder setConnectionPoolCleaner(ConnectionPoolCleaner connectionPoolCleaner) {
        this.connectionPoolCleaner = connectionPoolCleaner;
        return this;
    }

    public DnsConfigBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public DnsConfigBuilder setCoreThreadNum(int num) {
        // Zero or negative values are ignored, so the earlier or default value stays;
        // setMaxThreadNum and the two millisecond setters follow the same rule.
        if (num > 0) {
            this.coreThreadNum = num;
        }
        return this;
    }

    public DnsConfigBuilder setDnsCacheEnable(boolean enable) {
        this.dnsCacheEnable = enable;
        return this;
    }

    public DnsConfigBuilder setDnsCacheExpireTimeMs(long milliSecond) {
        if (milliSecond > 0) {
            this.dnsCacheExpireTimeMs = milliSecond;
        }
        return this;
    }

    public DnsConfigBuilder setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public DnsConfigBuilder setDnsTimeoutEnable(boolean enable) {
        this.dnsTimeoutEnable = enable;
        return this;
    }

    public DnsConfigBuilder setTimeoutExecutor(Executor executor) {
        this.timeoutExecutor = executor;
        return this;
    }

    public DnsConfigBuilder setDnsTimeoutMs(long milliSecond) {
        if (milliSecond > 0) {
            this.dnsTimeoutMs = milliSecond;
        }
        return this;
    }

    public DnsConfigBuilder setFallbackDns(QYDns dns) {
        this.fallbackDns = dns;
        return this;
    }

    public DnsConfigBuilder setHostInfoList(List<HostConfig> hostInfoList) {
        this.hostInfoList = hostInfoList;
        return this;
    }

    public DnsConfigBuilder setHttpDns(IHttpDns httpDns) {
        this.httpDns = httpDns;
        return this;
    }

    public DnsConfigBuilder setHttpDnsPersistCache(DnsPersistCache dnsPersistCache) {
        this.httpDnsPersistCache = dnsPersistCache;
        return this;
    }

    public DnsConfigBuilder setHttpDnsPolicy(int httpDnsPolicy) {
        this.httpDnsPolicy = httpDnsPolicy;
        return this;
    }

    public DnsConfigBuilder setLocalDnsPersistCache(DnsPersistCache dnsPersistCache) {
        this.localDnsPersistCache = dnsPersistCache;
        return this;
    }

    public DnsConfigBuilder setMaxThreadNum(int num) {
        if (num > 0) {
            this.maxThreadNum = num;
        }
        return this;
    }

    public DnsConfigBuilder setPublicDnsPersistCache(DnsPersistCache dnsPersistCache) {
        this.publicDnsPersistCache = dnsPersistCache;
        return this;
    }
}
