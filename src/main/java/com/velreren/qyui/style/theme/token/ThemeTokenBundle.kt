/*
 * Answers the provider lookups for one theme by delegating each to its own store: CSS tokens to a
 * CssTokenMap, font sizes to a FontScaleToken and universal tokens to a CssTokenManager. Any store
 * left null makes its lookup return null.
 */
package com.velreren.qyui.style.theme.token

import com.velreren.qyui.style.font.CssFontSizeLevelManager

/**
 * 单个主题token集合的封装
 */
class ThemeTokenBundle(var cssTokenStore: CssTokenMap? = null,
                       var fontSizeTokenStore: FontScaleToken? = null,
                       var universalTokenStore: CssTokenManager? = null) : IThemeTokenProvider {

    override fun <T> getCssToken(key: String): T? {
        return cssTokenStore?.getToken(key)
    }

    override fun getFontSizeToken(fontKey: String, fontSizeLevel: CssFontSizeLevelManager.FontSizeLevel): String? {
        return fontSizeTokenStore?.getFontSizeToken(fontKey, fontSizeLevel)
    }

    override fun getUniversalToken(tokenInfo: CssTokenManager.TokenInfo): String? {
        return universalTokenStore?.getToken(tokenInfo)
    }
}
