/*
 * Keeps the theme token provider for subclasses and reports every style key as cacheable, so
 * subclasses supply only the name, lookup and storage.
 */
package com.velreren.qyui.style.provider

import com.velreren.qyui.style.theme.token.IThemeTokenProvider

abstract class BaseStyleProvider : IStyleProvider {
    private var themeTokenProvider:IThemeTokenProvider? = null

    override fun getThemeTokenProvider(): IThemeTokenProvider? {
        return themeTokenProvider
    }

    override fun setThemeTokenProvide(themeTokenProvider: IThemeTokenProvider?) {
        this.themeTokenProvider = themeTokenProvider
    }

    override fun isCanCache(styleKey: String): Boolean {
        return true
    }

}
