/*
 * Contract for a style source: a class's property map per font level, plus a presence check.
 */
package com.velreren.qyui.style.theme.cssdata

import com.velreren.qyui.style.theme.StyleParseInfo

interface ICssDataProvider {
    fun getCssMap(cssClassName: String, styleParseInfo: StyleParseInfo): Map<String, Any>?
    fun hasStyle(cssClassName: String?): Boolean
}
