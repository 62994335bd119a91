package org.velreren.net.dns.publicdns;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.dnsoverhttps.DnsOverHttps;

import org.velreren.net.dns.ApKeyProvider;
import org.velreren.net.dns.DnsCache;
import org.velreren.net.dns.DnsFetcher;
import org.velreren.net.dns.DnsPersistCache;

import qiyi.extension.DnsResult;

/**
 * Prefetches through a public DNS-over-HTTPS resolver; its answers are of type 4. The resolver's
 * own name is looked up by the system resolver.
 */
public class PublicDnsFetcher extends DnsFetcher {
    /** The DNS-over-HTTPS endpoint; a setting, so tests can point it elsewhere. */
    public static String resolverUrl = "https://dns.google/dns-query";
    private DnsOverHttps dns;

    public PublicDnsFetcher(DnsCache cache, DnsPersistCache persistCache, ApKeyProvider apKeyProvider, Executor executor) {
        super(cache, persistCache, apKeyProvider, executor);
    }

    @Override
    protected DnsResult fetch(String host) throws IOException {
        synchronized (this) {
            if (dns == null) {
                dns = new DnsOverHttps.Builder().client(new OkHttpClient())
                        .url(HttpUrl.get(resolverUrl)).includeIPv6(true).build();
            }
        }
        return new DnsResult(dns.lookup(host), 4);
    }
}
