/*
 * Declares the three token lookups each theme source answers: general CSS tokens, font sizes per
 * level and universal tokens, with null meaning no value.
 */
package com.velreren.qyui.style.theme.token

import com.velreren.qyui.style.font.CssFontSizeLevelManager

interface IThemeTokenProvider {

    /**
     * 获取token
     */
    fun <T> getCssToken(key: String): T?

    /**
     * 获取字体大小token
     */
    fun getFontSizeToken(fontKey :String, fontSizeLevel : CssFontSizeLevelManager.FontSizeLevel): String?

    /**
     * 获取通用token
     */
    fun getUniversalToken(tokenInfo: CssTokenManager.TokenInfo): String?
}
