package org.velreren.net.dns;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Executor;

import org.velreren.net.Logger2;

import qiyi.extension.DnsResult;

/**
 * Resolves hosts on the executor and stores answers that have addresses in its in-memory and
 * persisted cache, under the current access point. Either cache may be null.
 */
public abstract class DnsFetcher implements IDnsFetcher {
    private volatile DnsCache cache;
    private final DnsPersistCache persistCache;
    private final ApKeyProvider apKeyProvider;
    private final Executor executor;

    protected DnsFetcher(DnsCache cache, DnsPersistCache persistCache, ApKeyProvider apKeyProvider, Executor executor) {
        this.cache = cache;
        this.persistCache = persistCache;
        this.apKeyProvider = apKeyProvider;
        this.executor = executor;
    }

    /** Answers fetched from now on go to this in-memory cache; null keeps none in memory. */
    public void setCache(DnsCache cache) {
        this.cache = cache;
    }

    protected abstract DnsResult fetch(String host) throws IOException;

    public void prefetchDns(String host) {
        prefetchDns(host, null);
    }

    public void prefetchDns(String host, IDnsPrefetchCallback callback) {
        prefetchDns(Collections.singletonList(host), callback);
    }

    public void prefetchDns(Collection<String> hosts) {
        prefetchDns(hosts, null);
    }

    @Override
    public void prefetchDns(Collection<String> hosts, final IDnsPrefetchCallback callback) {
        if (hosts == null) {
            return;
        }
        for (final String host : new ArrayList<>(hosts)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    resolve(host, callback);
                }
            });
        }
    }

    private void resolve(String host, IDnsPrefetchCallback callback) {
        DnsResult result = null;
        try {
            result = fetch(host);
        } catch (IOException | RuntimeException e) {
            Logger2.i("prefetch dns failed for %s: %s", host, e);
        }
        if (result == null || result.getAddressList() == null || result.getAddressList().isEmpty()) {
            if (callback != null) {
                callback.onDnsPrefetchFail(host);
            }
            return;
        }
        String apKey = apKeyProvider.getApKey();
        if (apKey != null && !apKey.isEmpty()) {
            if (cache != null) {
                cache.update(apKey, host, result);
            }
            if (persistCache != null) {
                persistCache.update(apKey, host, result);
            }
        }
        if (callback != null) {
            callback.onDnsPrefetchSuccess(host, result);
        }
    }
}
