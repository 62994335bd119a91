/*
 * Resolves a style first from its own map of stored styles, then from each added provider in the
 * order added, and returns the first non-null result.
 */
package com.velreren.qyui.style.provider

import com.velreren.qyui.style.AbsStyle
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class CompositeStyleProvider(override val name: String) : BaseStyleProvider(){

    /**
     * Only putStyle writes here; styles found through the added providers are returned but never
     * copied into this map.
     */
    private val styles:ConcurrentHashMap<String,AbsStyle<*>> = ConcurrentHashMap()

    private var providers: MutableList<IStyleProvider> = ArrayList()

    /**
     * 添加样式提供者，按添加顺序处理
     *
     * @param styleProvider
     */
    fun addStyleProvider(styleProvider: IStyleProvider?) {
        if (styleProvider != null) {
            providers.add(styleProvider)
        }
    }


    override fun getStyle(styleKey: String): AbsStyle<*>? {
        var style: AbsStyle<*>? = styles.get(styleKey)
        if (style!=null)return style;
        for (provider in providers) {
            style = provider.getStyle(styleKey)
            if (style != null) {
                return style
            }
        }
        return null
    }

    /**
     * Caching is allowed only if every added provider allows it for this key; with no providers
     * added the answer is true.
     */
    override fun isCanCache(styleKey: String): Boolean {
        var canCache = false
        for (provider in providers) {
            canCache = provider.isCanCache(styleKey)
            if (!canCache){
                return canCache
            }
        }
        return true
    }

    override fun putStyle(styleKey: String, style: AbsStyle<*>) {
        styles.put(styleKey,style)
    }

}
