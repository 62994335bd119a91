/*
 * Holds string-keyed token values in a concurrent map that does not exist until a write. putToken
 * creates the map on first use and removes the key when given null. assignCache and setCache
 * replace the whole map, and getToken returns null while no map is set.
 */
package com.velreren.qyui.style.theme.token

import java.util.concurrent.ConcurrentHashMap

class CssTokenMap {

    private var cache: ConcurrentHashMap<String, Any>? = null

    fun <T> getToken(key: String): T? {
        // The cast is unchecked, so a mismatched T shows up only where the caller uses the value.
        return cache?.get(key) as T?
    }

    fun getCache(): ConcurrentHashMap<String, Any>? {
        return cache
    }

    fun putToken(key: String, value: Any?) {
        if (cache == null) {
            cache = ConcurrentHashMap()
        }
        if (value != null) {
            cache!![key] = value
        } else {
            cache!!.remove(key)
        }
    }

    fun assignCache(cssToken: ConcurrentHashMap<String, Any>?) {
        if (cache == null) {
            cache = ConcurrentHashMap()
        }
        cache = cssToken
    }

    fun setCache(cache: ConcurrentHashMap<String, Any>?) {
        this.cache = cache
    }
}
