/*
 * Turns raw entries from styleJson, each value written as two parts joined by a colon, into
 * AbsStyle objects through CssStyleParser and stores each one in the owning StyleProvider. Entries
 * are parsed one at a time by loadStyle, or all together by visitAll, which then sets hasVisitAll
 * so that later calls skip the pass. Parse exceptions are logged and reported instead of thrown.
 */
package com.velreren.qyui.style.provider

import android.text.TextUtils
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.clinic.ClinicReporter
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.CssStyleParser
import com.velreren.qyui.utils.UILog
import org.velreren.basecard.core.LocalCssLayoutManager

/**
 *
 * Description: 样式转换上下文
 */
class StyleProviderContext(val styleProvider: StyleProvider,
                           private val styleParser: CssStyleParser,
                           private val styleJson: Map<String, String>,
                           private val timeStamp: Long) {

    /**
     * Volatile so a finished pass done on one thread is seen on others; it is set only after every
     * entry has been parsed.
     */
    @Volatile
    var hasVisitAll = false
    private val darkName = "dark"
    private val lightName = "light"

    private fun describeEntry(key: String, value: String): String {
        return "key:$key value:$value"
    }

    private class StyleProviderException(message: String?, cause: Throwable?) : java.lang.RuntimeException(message, cause)

    /**
     * 映射json到style
     */
    private fun parseStyle(key: String, value: String, fallback: StyleProvider?): AbsStyle<*>? {
        var style: AbsStyle<*>? = null
        return try {
            // Trailing empty parts are dropped, so "a:b" gives two parts and is parsed, "a:" gives
            // one part and "a:b:c" gives three, and both of those are skipped.
            val valueSplit = value.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (value.contains(":") && valueSplit.size == 2) {
                style = styleParser.parse(valueSplit[0], valueSplit[1])
                if (style != null) {
                    styleProvider.putStyle(key, style)
                } else {
                    // A null from the parser returns null at once, without asking the fallback.
                    return null
                }
            }
            // An unparsed value yields whatever the fallback pool already holds; visitAll passes
            // no fallback, so it gets null.
            return style ?: fallback?.getStyle(key, false)
        } catch (e: java.lang.Exception) {
            UILog.logException(TAG, e)
            ClinicReporter.reportException(TAG, StyleProviderException(describeEntry(key, value), e))
            return fallback?.getStyle(key, false)
        }
    }

    /**
     * 遍历转换所有样式
     */
    fun visitAll() {
        if (hasVisitAll) {
            return
        }
        for ((key, value) in styleJson) {
            // The return value is dropped because parseStyle already puts each parsed style into
            // the pool.
            parseStyle(key, value, null)
        }
        hasVisitAll = true
    }

    /**
     * 转换单个样式，如果未遍历全局样式，缓存未命中会去json寻找
     */
    fun loadStyle(key: String): AbsStyle<*>? {
        var value: String? = styleJson[key]
        // When local CSS layout is on and the key is missing or empty, the value comes from
        // LocalCssLayoutManager: the dark set only when the provider name is exactly "dark",
        // otherwise the light set.
        if (UIContext.getConfig().isEnableLocalCssLayout && TextUtils.isEmpty(value)) {
            value = if (darkName == styleProvider.name) {
                LocalCssLayoutManager.instance.getDarkStyle(key)
            } else {
                //默认兜底
                LocalCssLayoutManager.instance.getLightStyle(key)
            }
            if (TextUtils.isEmpty(value)) {
                return null
            }
        }
        // With local layout off, an empty value still reaches parseStyle, which finds no colon and
        // returns the pool's current entry.
        return if (value != null) {
            parseStyle(key, value, styleProvider)
        } else null
    }


    override fun toString(): String {
        return "StyleProviderContext(styleJson=$styleJson, timeStamp=$timeStamp, hasVisitAll=$hasVisitAll)"
    }

    companion object {
        private const val TAG = "StyleProviderContext"
    }
}
