package org.velreren.net.dns;

import java.net.UnknownHostException;
import java.util.concurrent.Executor;

import qiyi.extension.DnsResult;

/**
 * Prefetches through the system resolver.
 */
public class LocalDnsPrefetcher extends DnsFetcher {
    private final SystemDns systemDns = new SystemDns();

    public LocalDnsPrefetcher(DnsCache cache, DnsPersistCache persistCache, ApKeyProvider apKeyProvider, Executor executor) {
        super(cache, persistCache, apKeyProvider, executor);
    }

    @Override
    protected DnsResult fetch(String host) throws UnknownHostException {
        return systemDns.qyLookup(host);
    }
}
