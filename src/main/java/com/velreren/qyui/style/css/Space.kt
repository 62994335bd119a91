/*
 * Base for four-sided spacing styles. parse turns CSS shorthand text such as "10px 20px" into a
 * Spacing with top, right, bottom and left sizes, and the getters read the sides back as ints.
 * Parsed results are kept in one map shared by every Space subclass, keyed by the value text
 * alone.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.style.unit.Spacing
import com.velreren.qyui.utils.ArrayUtils
import com.velreren.qyui.utils.StringUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

abstract class Space(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Spacing>(name, cssValueText, styleProvider), Serializable {

    fun getBottom(): Int {
        return attribute.bottom
    }

    fun getLeft(): Int {
        return attribute.left
    }

    fun getRight(): Int {
        return attribute.right
    }

    fun getTop(): Int {
        return attribute.top
    }

    /**
     * 完整语法，解析padding CSS成Spacing实例
     *
     * @param name    属性名
     * @param cssText 属性值
     * @return 解析结果实例
     */
    protected fun parseCompletely(name: String, cssText: String): Spacing? {
        if (StringUtils.isEmpty(cssText)) {
            return null
        }

        //有可能出现  "15px   20px"  间隔几个空格的情况
        val regex = " "
        //获取分割的属性值
        val dataList = regex.toRegex().split(cssText, 0)
        // Splitting on a single space leaves empty tokens for repeated or leading spaces, and only
        // trailing ones are dropped here. So " 15px" becomes ["", "15px"] and takes the
        // multi-value branch.
        val trimedArray: Array<String> = dataList.dropLastWhile { it.isEmpty() }.toTypedArray()
        if (ArrayUtils.isEmpty(trimedArray)) {
            return null
        }

        if (trimedArray.size == 1) {
            val value = Sizing.obtain(trimedArray[0])
            // A lone unsupported value falls through to return null.
            if (value != Sizing.UNSUPPORT) {
                val spacing = Spacing()
                spacing.setSizeRight(value)
                spacing.setSizeLeft(spacing.sizeRight)
                spacing.setSizeBottom(spacing.sizeLeft)
                spacing.setSizeTop(spacing.sizeBottom)
                return spacing
            }
        } else {
            val spacing = Spacing()
            // 只对非空的值计数，决定上、右、下、左的顺序
            var index = 0
            for (i in trimedArray.indices) {
                val percent = trimedArray[i]
                val trimedParam = percent.trim()
                // Empty tokens are skipped without advancing index, so "10px   20px" still puts
                // 10px on top and 20px on the right. Tokens after the fourth advance index but set
                // nothing.
                if (!StringUtils.isEmpty(trimedParam)) {
                    val value = Sizing.obtain(trimedParam)
                    when (index) {
                        0 -> {
                            spacing.setSizeTop(value)
                        }
                        1 -> {
                            spacing.setSizeRight(value)
                        }
                        2 -> spacing.setSizeBottom(value)
                        3 -> spacing.setSizeLeft(value)
                    }
                    index++
                }
            }
            // Shorthand fallbacks fill the sides that were not given. Example: "10px 20px 30px"
            // ends with top 10, right 20, bottom 30, and left 20 copied from right.
            if (index < 2) spacing.setSizeRight(spacing.sizeTop)
            if (index < 3) spacing.setSizeBottom(spacing.sizeTop)
            if (index < 4) spacing.setSizeLeft(spacing.sizeRight)
            return spacing
        }
        return null
    }

    override fun parse(cssValueText: String): Spacing? {
        var spacing: Spacing?
        spacing = pool[cssValueText]
        if (spacing == null) {
            spacing = this.parseCompletely(mCssPropertyName, cssValueText)
            if (spacing != null) {
                // Only non-null results are stored, so text that fails to parse is parsed again on
                // every call.
                pool[cssValueText] = spacing
            }
        }

        return spacing
    }

    companion object {

        private val pool = ConcurrentHashMap<String, Spacing>(256)
    }
}
