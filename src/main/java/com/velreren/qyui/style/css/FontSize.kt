/*
 * Holds a font size as a Sizing, together with an integer originalSize and a fixed font size
 * level, and provides the parser that builds, caches and attaches it. Style setup is held back
 * until the object's own fields exist: initStyle is gated by isFinishInit, which the init block
 * sets just before calling it. Equality and hashing extend the base ones with originalSize.
 * SizeParser keeps instances in the replaceable pool and assigns them to StyleSet.fontSize.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontSize(name: String, cssValueText: String, styleProvider: IStyleProvider?
, private val fontLevel: CssFontSizeLevelManager.FontSizeLevel) : AbsStyle<Sizing>(name, cssValueText, styleProvider)
    , Serializable {
    /**
     * Stays false until the init block runs, so any initStyle call made earlier during
     * construction does nothing.
     */
    private var isFinishInit = false
    var originalSize = 0

    override fun initStyle() {
        if (!isFinishInit) {
            return
        }
        super.initStyle()
    }

    override fun valid(): Boolean {
        // A size of 0 passes; only a negative Sizing size is rejected.
        return attribute.size >= 0
    }

    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText, true)
    }

    private class SizeParser : StyleParserBase<FontSize>() {
        override fun getStyleCache(): Map<String, FontSize>? = pool

        override fun attachStyle(styleSet: StyleSet, attribute: FontSize) {
            styleSet.fontSize = attribute
        }

        override fun createStyleInstance(
                name: String,
                content: String, styleProvider: IStyleProvider?): FontSize {
            // Each new instance receives the parser's current fontSizeLevel. Because fontLevel is
            // a val, that level stays fixed for the object's lifetime.
            return FontSize(name, content, styleProvider, fontSizeLevel)
        }

        companion object {
            var instance: SizeParser =
                    SizeParser()
        }
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        // Requires the exact class, so a subclass instance never equals a FontSize. It then defers
        // to the base equality before comparing originalSize.
        if (o == null || FontSize::class.java != o.javaClass) {
            return false
        }
        if (!super.equals(o)) {
            return false
        }
        val fontSize = o as FontSize
        return originalSize == fontSize.originalSize
    }

    override fun hashCode(): Int {
        // Mixes in originalSize so that equal objects hash alike. For example, a base hash of 10
        // and an originalSize of 14 give 10*31+14 = 324.
        return super.hashCode() * 31 + originalSize
    }

    /**
     * Runs after the isFinishInit initializer, so the flag is false here. Setting it before
     * calling initStyle lets the gated setup go through once.
     */
    init {
        // 字段就绪后再初始化样式
        if (!isFinishInit) {
            isFinishInit = true
            initStyle()
        }
    }

    /**
     * Reads straight from the parsed Sizing on each access, so it always matches the current
     * attribute.
     */
    val size: Float
        get() = attribute.size

    companion object {
        private var FONTSIZEPOOL = ConcurrentHashMap<String, FontSize>(32)

        protected var pool: ConcurrentHashMap<String, FontSize>
            get() = FONTSIZEPOOL
            set(pool) {
                FONTSIZEPOOL = pool
            }
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return SizeParser.instance
        }
    }
}
