/*
 * Holds an order value as a Float read with StringUtils.parseFloat. A private parser singleton
 * supplies a shared concurrent map as its cache, creates FlexOrderStyle objects from a name,
 * content and optional provider, and assigns them to StyleSet.flexOrderStyle.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.utils.StringUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexOrderStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Float>(name, cssValueText, styleProvider), Serializable{
    companion object {
        /**
         * Being a const in the companion, this becomes a static field of FlexOrderStyle, the form
         * Java serialization reads.
         */
        private const val serialVersionUID = 1L

        private val POOL = ConcurrentHashMap<String, FlexOrderStyle>(8)


        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return FlexOrderStyleParser.instance
        }
    }

    override fun valid(): Boolean {
        // Rejects negatives: an attribute of -1 fails while 0 and 3 pass, and a NaN value also
        // fails because any comparison with NaN is false.
        return attribute.toFloat()>=0
    }

    protected override fun parse(cssValueText: String): Float? {
        // The nullable Float? return lets this yield null as well as a number.
        return StringUtils.parseFloat(cssValueText)
    }

    private class FlexOrderStyleParser : StyleParserBase<FlexOrderStyle>() {
        companion object {
            var instance = FlexOrderStyleParser()
        }

        override fun getStyleCache(): MutableMap<String, FlexOrderStyle>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: FlexOrderStyle) {
           styleSet.flexOrderStyle=attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexOrderStyle {
            return FlexOrderStyle(name,content,styleProvider)
        }
    }
}
