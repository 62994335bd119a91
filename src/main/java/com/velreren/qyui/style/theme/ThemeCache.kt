/*
 * Process-wide Theme cache keyed by string. Every operation goes to delegateCache when one is set
 * and otherwise to the local concurrent map.
 */
package com.velreren.qyui.style.theme

import com.velreren.qyui.util.ICache
import java.util.concurrent.ConcurrentHashMap

object ThemeCache : ICache<String, Theme> {

    /**
     * When non-null, all four operations bypass the local themeMap entirely.
     */
    private var delegateCache: ICache<String, Theme>? = null

    private val themeMap = ConcurrentHashMap<String, Theme>(1)

    @Synchronized
    override fun get(key: String): Theme? {
        return if (delegateCache != null) {
            delegateCache!!.get(key)
        } else themeMap[key]
    }

    /**
     * Returns the theme previously stored under the key, or null.
     */
    override fun putCache(key: String, theme: Theme): Theme? {
        return if (delegateCache != null) {
            delegateCache!!.putCache(key, theme)
        } else themeMap.put(key, theme)
    }

    override fun removeCache(key: String): Theme? {
        return if (delegateCache != null) {
            delegateCache!!.removeCache(key)
        } else themeMap.remove(key)
    }

    override fun clear() {
        if (delegateCache != null) {
            delegateCache!!.clear()
        } else themeMap.clear()
    }

}
