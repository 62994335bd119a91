package org.velreren.net.dns;

import qiyi.extension.DnsResult;

/**
 * A DNS cache keyed by access point and host. Caches chain: a miss is asked of the next cache.
 * Subclasses keep the entries, in memory (DnsCache) or in storage the host app supplies.
 */
public abstract class DnsPersistCache {
    private DnsPersistCache nextCache;

    public void setNextCache(DnsPersistCache nextCache) {
        this.nextCache = nextCache;
    }

    /**
     * This cache's own entry, or null. An entry past its expiry counts only when useEvenOld is
     * true.
     */
    protected abstract DnsResult read(String apKey, String host, boolean useEvenOld);

    public abstract void update(String apKey, String host, DnsResult dnsResult);

    public DnsResult get(String apKey, String host, boolean useEvenOld) {
        DnsResult result = read(apKey, host, useEvenOld);
        if (result == null && nextCache != null) {
            result = nextCache.get(apKey, host, useEvenOld);
        }
        return result;
    }
}
