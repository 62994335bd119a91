/*
 * A singleton that hands out one HostCacheEntry per normalized URL and creates the entry on first
 * request. URLs are cut down to scheme, authority and path, so URLs that differ only in query or
 * fragment share one entry. There are two independent pools, a ConcurrentHashMap and a HashMap,
 * and each is created lazily by its own lookup method. clear drops both maps, so the next lookup
 * starts from an empty one.
 */
package com.iqiyi.webview.sensor;

import host.cache.data.model.HostCacheEntry;
import com.velreren.baselib.utils.StringUtils;
import org.velreren.basecore.utils.ExceptionUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class HostCacheManager
{

    private ConcurrentHashMap<String,HostCacheEntry> concurrentCache;
    private HashMap<String,HostCacheEntry> cache;
    private static final HostCacheManager INSTANCE = new HostCacheManager();

    private HostCacheManager() {

    }

    public static HostCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * 部分URL含有"#"参数只选取URL中的scheme,authority,path字段
     * @return 返回处理后的url
     */
    public static String normalizeUrl(String url) {
        // Null or empty input yields "" here, but both lookup methods return null before they
        // reach this call.
        if(StringUtils.isEmpty(url)){
            return "";
        }
        try {
            URI uri = new URI(url);
            URI normalizedUri = new URI(
                    uri.getScheme(),
                    uri.getAuthority(),
                    uri.getPath(),
                    null,
                    null
            );
            return normalizedUri.toString();
        } catch (URISyntaxException e) {
            ExceptionUtils.logException(e);
            // When the URL cannot be parsed, the raw string is used unchanged as the cache key.
            return url;
        }
    }

    /**
     * 使用ConcurrentHashMap的缓存池
     */
    public HostCacheEntry getConcurrentEntry(String url) {
        if(StringUtils.isEmpty(url)){
            return null;
        }
        if (concurrentCache == null) {
            concurrentCache = new ConcurrentHashMap<>();
        }
        String key = normalizeUrl(url);
        if (!concurrentCache.containsKey(key)) {
            HostCacheEntry hostCacheEntry = new HostCacheEntry();
            // The entry's url field stores the normalized key, not the URL the caller passed in.
            hostCacheEntry.url = key;
            concurrentCache.put(key, hostCacheEntry);
        }
        return concurrentCache.get(key);
    }

    /**
     * Returns null until getConcurrentEntry has run at least once, and again after clear().
     */
    public ConcurrentHashMap<String, HostCacheEntry> getConcurrentCache() {
        return concurrentCache;
    }

    /**
     * 加入缓存池
     */
    public HostCacheEntry getEntry(String url) {
        if(StringUtils.isEmpty(url)){
            return null;
        }
        if (cache == null) {
            cache = new HashMap<>();
        }
        String key = normalizeUrl(url);
        if (!cache.containsKey(key)) {
            HostCacheEntry hostCacheEntry = new HostCacheEntry();
            hostCacheEntry.url = key;
            cache.put(key, hostCacheEntry);
        }
        return cache.get(key);
    }

    /**
     * Returns null until getEntry has run at least once, and again after clear().
     */
    public HashMap<String, HostCacheEntry> getCache() {
        return cache;
    }

    /**
     * 清空缓存
     */
    public void clear() {
        // The references are dropped rather than the maps being emptied, so any caller still
        // holding a map from a getter keeps the old entries.
        concurrentCache = null;
        cache = null;
    }
}
