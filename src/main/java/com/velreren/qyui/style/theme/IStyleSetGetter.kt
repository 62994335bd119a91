/*
 * Declares lookups that resolve a StyleSet by name, optionally with inline style entries.
 */
package com.velreren.qyui.style.theme

import com.velreren.qyui.style.StyleSet

interface IStyleSetGetter {
    /**
     * 根据name获取StyleSet
     */
    fun getStyleSet(name: String?): StyleSet?
    fun getStyleSet(name: String?, innerStyle: Map<String, String>?): StyleSet?
}
