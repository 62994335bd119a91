/*
 * Chains several providers and answers each lookup from the first one, in the order they were
 * added, that returns a non-null value, or null when none does. Earlier providers shadow later
 * ones, so the order of addProvider calls sets precedence.
 */
package com.velreren.qyui.style.theme.token

import com.velreren.qyui.style.font.CssFontSizeLevelManager

class ThemeTokenProvider : IThemeTokenProvider {

    private val providers = ArrayList<IThemeTokenProvider>()

    /**
     * Null arguments are ignored, and the same provider can be added more than once.
     */
    fun addProvider(themeTokenProvider: IThemeTokenProvider?) {
        themeTokenProvider?.let {
            providers.add(themeTokenProvider)
        }
    }

    override fun <T> getCssToken(key: String): T? {
        for (provider in providers ) {
            val cssToken = provider.getCssToken<T>(key)
            if (cssToken != null) {
                return cssToken
            }
        }
        return null
    }

    override fun getFontSizeToken(fontKey: String, fontSizeLevel: CssFontSizeLevelManager.FontSizeLevel): String? {
        for (provider in providers ) {
            val fontSizeToken = provider.getFontSizeToken(fontKey, fontSizeLevel)
            // An empty string counts as found here, unlike the emptiness check inside
            // FontScaleToken.
            if (fontSizeToken != null) {
                return fontSizeToken
            }
        }
        return null
    }

    override fun getUniversalToken(tokenInfo: CssTokenManager.TokenInfo): String? {
        for (provider in providers ) {
            val universalToken = provider.getUniversalToken(tokenInfo)
            if (universalToken != null) {
                return universalToken
            }
        }
        return null
    }
}
