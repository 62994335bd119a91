/*
 * Merges the style maps of several providers in the order they were added; later providers
 * override earlier ones on shared keys.
 */
package com.velreren.qyui.style.theme.cssdata

import com.velreren.qyui.style.theme.StyleParseInfo

class CompositeCssDataProvider : ICssDataProvider {
    private val providers: MutableList<ICssDataProvider> = ArrayList()

    fun addProvider(cssDataProvider: ICssDataProvider) {
        providers.add(cssDataProvider)
    }

    override fun getCssMap(cssClassName: String, styleParseInfo: StyleParseInfo): Map<String, Any>? {
        // Never null: with no providers or no matches, the result is an empty map.
        val finalCssMap = LinkedHashMap<String, Any>()
        providers.forEach {
            val partialMap = it.getCssMap(cssClassName, styleParseInfo);
            if (partialMap?.isNotEmpty() == true) {
                finalCssMap.putAll(partialMap);
            }
        }
        return finalCssMap
    }

    override fun hasStyle(cssClassName: String?): Boolean {
        // True as soon as any provider reports the class.
        providers.forEach {
            if (it.hasStyle(cssClassName)) {
                return true
            }
        }
        return false
    }
}
