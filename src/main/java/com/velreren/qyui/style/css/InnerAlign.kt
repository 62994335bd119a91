/*
 * Defines InnerAlign as an Align style and wires it to one shared parser: obtainParser hands out
 * InnerAlignParser, which builds instances from a name and value text, offers a concurrent pool to
 * the base parser as its cache, and stores the result on StyleSet.innerAlign.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 内容盒子对齐方式
 */
open class InnerAlign(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : Align(name, cssValueText, styleProvider), Serializable {
    companion object {
        private const val serialVersionUID = 1L

        private val POOL = ConcurrentHashMap<String, InnerAlign>(8)

        /**
         * Returns the shared pool; because it is protected in the companion, the nested parser can
         * reach it, and so can subclasses of this open class.
         */
        protected fun getPool(): ConcurrentHashMap<String, InnerAlign>{
            return POOL
        }

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return InnerAlignParser.instance
        }
    }

    private class InnerAlignParser: StyleParserBase<InnerAlign>() {
        companion object {
            var instance = InnerAlignParser()
        }
        override fun getStyleCache(): Map<String, InnerAlign>? {
            return getPool()
        }

        override fun attachStyle(styleSet: StyleSet, attribute: InnerAlign) {
            styleSet.innerAlign = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): InnerAlign {
            return InnerAlign(name, content, styleProvider)
        }
    }
}
