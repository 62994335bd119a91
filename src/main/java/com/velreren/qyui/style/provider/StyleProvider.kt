/*
 * Holds parsed styles in a concurrent pool that an optional StyleProviderContext fills on demand,
 * and falls back to parentStyleProvider when a key is found in neither. checkInit asks the context
 * to parse every entry at once and then logs the pool size.
 */
package com.velreren.qyui.style.provider

import androidx.annotation.Keep
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.utils.UILog
import java.util.concurrent.ConcurrentHashMap

/**
 * Describe:style集合
 */
@Keep
open class StyleProvider : BaseStyleProvider{

    private val mStylePool: ConcurrentHashMap<String, AbsStyle<*>> = ConcurrentHashMap()

    var parentStyleProvider: IStyleProvider? = null

    internal var styleProviderContext: StyleProviderContext? = null

    override val name: String

    constructor(name: String) {
        this.name = name
    }


    /**
     * With isVisitStyle false only the pool is read; StyleProviderContext uses this form for
     * fallback reads so they never start another load.
     */
    fun getStyle(styleKey: String, isVisitStyle: Boolean): AbsStyle<*>? {
        var style = mStylePool[styleKey]
        //样式已存在且已遍历全部样式时直接返回
        if (style != null && styleProviderContext != null && styleProviderContext!!.hasVisitAll) {
            return style
        }
        //如果不存在，从context加载样式
        if (style == null && isVisitStyle && styleProviderContext != null) {
            style = styleProviderContext!!.loadStyle(styleKey)
        }
        return style
    }

    override fun getStyle(styleKey: String): AbsStyle<*>? {
        var style = getStyle(styleKey, true)
        if (style == null) {
            // The parent is asked only after both the pool and the context miss, and its result is
            // not stored in this pool.
            style = parentStyleProvider?.getStyle(styleKey)
        }
        return style
    }

    override fun putStyle(styleKey: String, style: AbsStyle<*>) {
        mStylePool[styleKey] = style;
    }

    fun checkInit() {
        styleProviderContext?.visitAll()
        UILog.log(TAG, name, "  ", mStylePool.size)
    }

    override fun toString(): String {
        return "StyleProvider(name='$name', size=${mStylePool.size}" + ",context=" + styleProviderContext + ")"
    }

    companion object {
        const val TAG = "StyleProvider"
    }
}
