/*
 * Resolves a style from a class name and its content, choosing a style provider either by the
 * style set's fixed theme name or by the current theme plus the font-size suffix, then reusing or
 * creating the style through a cache that each subclass supplies. resolveStyle stores
 * fontSizeLevel before calling getOrCreateStyle, which builds its cache key from that field, so
 * the call order matters. Valid results are attached to the style set. For ref-like content on a
 * theme that is not fixed, both the style and the set are registered as observers so that later
 * theme changes can reach them.
 */
package com.velreren.qyui.style.parser

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.provider.IStyleProviderManager

/**
 * 解析样式，及缓存
 */
abstract class StyleParserBase<T : AbsStyle<*>> {
    /**
     * The map is cast to a MutableMap and written to in getOrCreateStyle, so a non-null result
     * must be mutable; returning null turns caching off.
     */
    protected abstract fun getStyleCache(): Map<String, T>?

    /**
     * 当前字体档位
     */
    var fontSizeLevel: FontSizeLevel = FontSizeLevel.LEVEL_0


    protected abstract fun attachStyle(styleSet: StyleSet, attribute: T)
    protected abstract fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): T


    /**
     * 从受理中获取特定的属性，并根据换肤变化自动刷新
     *
     * @param name    style className 例如：app_section
     * @param content style className 对应的 content 例如：app_section{height:100px;}
     */
    fun resolveStyle(styleSet: StyleSet?, styleProviderManager: IStyleProviderManager?, name: String, content: String): T? {
        // This must be set before any lookup because getOrCreateStyle puts this level into its
        // cache key; without a style set the level is LEVEL_0.
        this.fontSizeLevel = styleSet?.fontLevel ?: FontSizeLevel.LEVEL_0
        var result: T? = null

        if (styleProviderManager != null) { //有皮肤
            //根据档位和主题名获取provider
            val styleProvider = if (styleSet?.isFixedTheme == true) {
                styleSet.themeName?.let { styleProviderManager.getStyleProvider(it) }
            } else {
                val themeWithLevel = styleProviderManager.currentStyleProvider?.name + fontSizeLevel.suffixName
                styleProviderManager.getStyleProvider(themeWithLevel)
            }

            //根据provider和属性获取
            result = getOrCreateStyle(styleProvider ?: styleProviderManager.currentStyleProvider,
                    name, content,
                    styleSet?.isFixedTheme,
                    styleSet?.isOpenAttributeCache)

            if (result?.valid() == true && styleSet != null) { //未关闭换肤
                //缓存中拿到的同时需要注册观察者
                if (AbsStyle.isRefLike(content) && styleSet.isFixedTheme == false) {
                    // Both the shared style instance and the widget's style set are registered, so
                    // a theme change can refresh the reused style and the control that shows it.
                    styleProviderManager.registerStyleChangeObserver(result) //可复用同步
                    styleProviderManager.registerStyleChangeObserver(styleSet)  //控件
                }
            }
        } else { // 无皮肤
            // With no provider manager, no provider is passed, so ref content is created without
            // one.
            result = getOrCreateStyle(null,
                    name, content,
                    styleSet?.isFixedTheme,
                    styleSet?.isOpenAttributeCache)
        }

        if (styleSet != null && result?.valid() == true) {
            attachStyle(styleSet, result)
        }

        return result
    }

    /**
     * isFixTheme is false, so the key never carries a provider name, and the cache flag is true,
     * so ref content also goes through the cache.
     */
    fun parseStyle(styleProvider: IStyleProvider?, name: String, content: String): T? {
        return getOrCreateStyle(styleProvider, name, content, false, true)
    }

    @Suppress("UNCHECKED_CAST")
    fun getOrCreateStyle(styleProvider: IStyleProvider?, name: String, content: String, isFixTheme: Boolean?, isOpenAttributeCache: Boolean?): T? {
        // Empty name or content returns null without touching the cache.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
            return null
        }

        // 独立样式属性，且未开启属性缓存，不在创建缓存key，以减少缓存空间
        if (isOpenAttributeCache != null && !isOpenAttributeCache && AbsStyle.startsWithRef(content)) {
            // The cache is skipped only when the flag is explicitly false; a null flag counts as
            // enabled.
            return createStyleInstance(name, content, styleProvider)
        }

        val cache = getStyleCache() as MutableMap<String, T>?
        var uniqueKey = "$content&${this.fontSizeLevel.name}"
        val providerName: String? = styleProvider?.name
        // The provider name is appended only for fixed themes, so their styles don't collide with
        // theme-following styles at the same level.
        if(!TextUtils.isEmpty(providerName) && isFixTheme == true) {
            uniqueKey = "$uniqueKey&${providerName}"
        }

        //get from cache
        var result = cache?.get(uniqueKey)

        //if not specified
        if (result == null) {
            result = if (AbsStyle.startsWithRef(content)) {//独有样式，一定属性查询属性
                createStyleInstance(name, content, styleProvider)
            } else {
                // Non-ref content is built without a provider, which is why its key normally
                // leaves out the provider name.
                createStyleInstance(name, content, null)
            }
            // Invalid results are still returned but are not cached, so they are rebuilt on the
            // next call.
            if (result.valid() && cache != null) {
                cache[uniqueKey] = result
            }
        }

        return result
    }
}
