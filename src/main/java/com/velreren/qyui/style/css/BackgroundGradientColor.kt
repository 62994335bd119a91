/*
 * Parses a gradient declaration into a GradientValue holding an angle plus two or three colors,
 * and exposes its parts. parse takes the text between the first '(' and the last ')' and splits it
 * on commas. It then picks a two-color or three-color layout by the piece count. Each color goes
 * through parseColor, which resolves either a style reference or a literal. The nested parser,
 * returned by obtainParser, caches instances in POOL and stores them into
 * StyleSet.backgroundGradient.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.GradientValue
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ColorParser
import java.util.concurrent.ConcurrentHashMap

/**
 * 渐变色
 * linear-gradient(angle, startColor, [centerColor,] endColor) 第一项表示角度, 后面为颜色
 */
class BackgroundGradientColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<GradientValue>(name, cssValueText, styleProvider) {
    /**
     * 判断是否有效
     */
    private var mValid = false
    /**
     * Reports mValid, which parse sets to true only when it builds a result.
     */
    override fun valid(): Boolean = mValid

    override fun parse(cssValueText: String): GradientValue? {
        // Example: "linear-gradient(90, #ff0000, #0000ff,)" gives the inner text "90, #ff0000,
        // #0000ff,". This becomes the trimmed pieces ["90", "#ff0000", "#0000ff", ""]. The
        // trailing empty piece is then dropped, leaving three.
        val valueText = cssValueText.subSequence(cssValueText.indexOf('(') + 1, cssValueText.lastIndexOf(')')).split(",".toRegex()).map { it.trim() }.dropLastWhile { it.isEmpty() }.toTypedArray()
        //有效性检测
        var result: GradientValue? = null
        // Any piece count other than three or four leaves mValid as it was and returns null.
        if (valueText.size == 3) {
            val angle: Int = Sizing.obtain(valueText[0]).size.toInt()
            val startColor = parseColor(valueText[1]) as Int
            val endColor = parseColor(valueText[2]) as Int
            mValid = true
            result = GradientValue(angle, startColor, endColor = endColor)
        } else if (valueText.size == 4) {
            val angle: Int = Sizing.obtain(valueText[0]).size.toInt()
            val startColor = parseColor(valueText[1]) as Int
            val centerColor = parseColor(valueText[2]) as Int
            val endColor = parseColor(valueText[3]) as Int
            mValid = true
            result = GradientValue(angle, startColor, centerColor, endColor)
        }
        return result
    }

    /**
     * A reference that resolves to nothing, or to a style that is not a Color, leaves the value at
     * 0. The result is always a boxed Int, so the casts to Int in parse hold.
     */
    private fun parseColor(colorValue: String): Any {
        var value: Int = 0
        if (startsWithRef(colorValue)) {
            val colorRef = getAbsStyleByRef(colorValue)
            if (colorRef != null && colorRef is Color) {
                value = colorRef.attribute
            }
        } else {
            value = ColorParser.parseColor(colorValue, 0)
        }
        return value
    }

    /**
     * 返回角度, 可空
     */
    fun getAngle(): Int? {
        return attribute.angle
    }

    /**
     * 获取起始颜色, 非空
     *
     * @return int
     */
    fun getStartColor(): Int {
        return attribute.startColor
    }

    /**
     * 获取中心颜色. 可空
     */
    fun getCenterColor(): Int? {
        return attribute.centerColor
    }

    /**
     * 获取终止颜色
     */
    fun getEndColor(): Int {
        return attribute.endColor
    }

    private class BackgroundGradientColorParser : StyleParserBase<BackgroundGradientColor>() {
        companion object {
            var parser = BackgroundGradientColorParser()
        }

        override fun getStyleCache(): Map<String, BackgroundGradientColor>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: BackgroundGradientColor) {
            styleSet.backgroundGradient = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BackgroundGradientColor {
            return BackgroundGradientColor(name, content, styleProvider)
        }
    }

    companion object {
        private val POOL: ConcurrentHashMap<String, BackgroundGradientColor> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<BackgroundGradientColor> {
            return BackgroundGradientColorParser.parser
        }
    }
}
