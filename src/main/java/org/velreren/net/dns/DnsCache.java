package org.velreren.net.dns;

import android.os.SystemClock;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import qiyi.extension.DnsResult;

/**
 * In-memory DNS answers per access point, valid for expireMs after they were stored.
 */
public class DnsCache extends DnsPersistCache {
    private final Map<String, Map<String, Entry>> entries = new ConcurrentHashMap<>();
    private volatile long expireMs;

    private static class Entry {
        final DnsResult result;
        final long time;

        Entry(DnsResult result, long time) {
            this.result = result;
            this.time = time;
        }
    }

    public DnsCache(long expireMs) {
        this.expireMs = expireMs;
    }

    public DnsCache(long expireMs, DnsCache nextCache) {
        this(expireMs);
        setNextCache(nextCache);
    }

    public void setExpireTimeMs(long expireMs) {
        this.expireMs = expireMs;
    }

    private Entry entry(String apKey, String host) {
        Map<String, Entry> hosts = apKey == null ? null : entries.get(apKey);
        return hosts == null || host == null ? null : hosts.get(host);
    }

    @Override
    protected DnsResult read(String apKey, String host, boolean useEvenOld) {
        Entry entry = entry(apKey, host);
        if (entry == null || (!useEvenOld && isOld(entry))) {
            return null;
        }
        return entry.result;
    }

    private boolean isOld(Entry entry) {
        return SystemClock.elapsedRealtime() - entry.time > expireMs;
    }

    @Override
    public void update(String apKey, String host, DnsResult dnsResult) {
        if (apKey == null || host == null || dnsResult == null) {
            return;
        }
        Map<String, Entry> hosts = entries.get(apKey);
        if (hosts == null) {
            hosts = new ConcurrentHashMap<>();
            entries.put(apKey, hosts);
        }
        hosts.put(host, new Entry(dnsResult, SystemClock.elapsedRealtime()));
    }

    /** True when there is no entry for the host or it is past its expiry. */
    public boolean isExpired(String apKey, String host) {
        Entry entry = entry(apKey, host);
        return entry == null || isOld(entry);
    }

    public Set<String> getHosts(String apKey) {
        Map<String, Entry> hosts = apKey == null ? null : entries.get(apKey);
        return hosts == null ? new HashSet<String>() : new HashSet<>(hosts.keySet());
    }

    /**
     * Records how a connection to one of the cached addresses went: type 1 failed, 2 succeeded. A
     * failed address moves to the end of the list, so the next lookup tries the others first.
     * Returns false when this cache holds no entry with that address.
     */
    public boolean recordConnection(String apKey, String host, InetAddress ip, int type) {
        Entry entry = entry(apKey, host);
        if (entry == null || entry.result.getAddressList() == null
                || !entry.result.getAddressList().contains(ip)) {
            return false;
        }
        if (type == 1) {
            List<InetAddress> addresses = new ArrayList<>(entry.result.getAddressList());
            addresses.remove(ip);
            addresses.add(ip);
            entries.get(apKey).put(host, new Entry(new DnsResult(addresses, entry.result.getType()), entry.time));
        }
        return true;
    }
}
