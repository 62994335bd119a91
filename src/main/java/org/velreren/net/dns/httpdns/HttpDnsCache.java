package org.velreren.net.dns.httpdns;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.Executor;

import org.velreren.net.dns.ApKeyProvider;
import org.velreren.net.dns.DnsCache;
import org.velreren.net.dns.DnsFetcher;
import org.velreren.net.dns.DnsPersistCache;

import qiyi.extension.DnsResult;

/**
 * Prefetches through the app's HTTP DNS service; its answers are of type 2. Without a service
 * every prefetch fails.
 */
public class HttpDnsCache extends DnsFetcher {
    private volatile IHttpDns httpDns;

    public HttpDnsCache(DnsCache cache, DnsPersistCache persistCache, ApKeyProvider apKeyProvider,
                        IHttpDns httpDns, Executor executor) {
        super(cache, persistCache, apKeyProvider, executor);
        this.httpDns = httpDns;
    }

    public void setHttpDns(IHttpDns httpDns) {
        this.httpDns = httpDns;
    }

    @Override
    protected DnsResult fetch(String host) throws IOException {
        IHttpDns dns = httpDns;
        if (dns == null) {
            throw new UnknownHostException("no http dns for " + host);
        }
        return new DnsResult(dns.lookup(host), 2);
    }
}
