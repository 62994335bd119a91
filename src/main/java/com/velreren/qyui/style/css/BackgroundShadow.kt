/*
 * Parses a shadow value of four space-separated tokens into a Shadow and exposes its offsets, blur
 * radius and color through read-only getters over attribute. A private parser singleton gives
 * StyleParserBase a shared concurrent map, a factory for new instances and a hook that stores the
 * result in StyleSet.backgroundShadow. valid() reports only whether parse() has succeeded on this
 * instance.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Shadow
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ColorParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundShadow(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
        AbsStyle<Shadow>(name, cssValueText, styleProvider), Serializable {
    companion object {
        private const val TAG = "BackgroundShadow"
        private val POOL = ConcurrentHashMap<String, BackgroundShadow>(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return BackgroundShadowParser.instance
        }
    }

    /**
     * Starts false and becomes true only after parse() builds a Shadow, so a failed parse leaves
     * the style invalid.
     */
    private var mValid = false

    var padding: Padding? = null
    override fun valid(): Boolean {
        return mValid
    }

    val color: Int
        get() = attribute.color

    val dx: Float
        get() = attribute.dx

    val dy: Float
        get() = attribute.dy

    val radius: Float
        get() = attribute.radius

    /**
     * ### cssValueTet e.g.
     * ```
     * 14px 14px 8px #777
     * ```
     */
    override fun parse(cssValueText: String): Shadow? {
        val splits = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Exactly four tokens are required; a double space adds an empty token, so "14px  14px 8px
        // #777" splits into five and returns null.
        if (4 == splits.size) {
            val dx = Sizing.parse(splits[0]).size
            val dy = Sizing.parse(splits[1]).size
            val radius = Sizing.parse(splits[2]).size
            // An unparsable color returns null before mValid is set, so the style stays invalid.
            val color = ColorParser.parseColor(splits[3]) ?: return null
            mValid = true
            // Shadow takes radius first, so for "14px 14px 8px #777" the 8px value becomes radius
            // and the two 14px values become dx and dy.
            return Shadow(radius, dx, dy, color)
        }
        return null
    }

    private class BackgroundShadowParser : StyleParserBase<BackgroundShadow>() {
        override fun getStyleCache(): MutableMap<String, BackgroundShadow>? {
            return POOL
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BackgroundShadow {
            return BackgroundShadow(name, content, styleProvider)
        }

        override fun attachStyle(styleSet: StyleSet, attribute: BackgroundShadow) {
            styleSet.backgroundShadow = attribute
        }

        companion object {
            var instance = BackgroundShadowParser()
        }
    }
}
