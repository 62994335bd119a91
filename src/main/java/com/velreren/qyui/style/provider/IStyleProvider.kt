/*
 * Contract for a named source of styles keyed by string, which can also store styles, hold a theme
 * token provider and say whether a key may be cached.
 */
package com.velreren.qyui.style.provider

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.theme.token.IThemeTokenProvider

interface IStyleProvider {
    val name:String
    fun getStyle(styleKey: String): AbsStyle<*>?
    fun putStyle(styleKey: String, style: AbsStyle<*>)
    fun setThemeTokenProvide(themeTokenProvider: IThemeTokenProvider?)
    fun getThemeTokenProvider(): IThemeTokenProvider?
    fun isCanCache(styleKey: String): Boolean
}
