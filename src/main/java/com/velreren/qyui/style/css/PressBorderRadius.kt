/*
 * Gives the pressed-state border radius its own style type: its value text is parsed with
 * BorderRadius's full syntax into a Cornering. A private Parser gives the base parser a shared
 * cache, a factory and the StyleSet slot, and callers reach that Parser only through obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Cornering
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressBorderRadius(name: String, cssValueText: String, styleProvider: IStyleProvider?) : BorderRadius(name, cssValueText, styleProvider), Serializable {

    /**
     * Sends every value through the inherited parseCompletely rather than the inherited parse.
     */
    override fun parse(cssValueText: String): Cornering? {
        return super.parseCompletely(cssValueText)
    }

    companion object {

        /**
         * One map shared by all PressBorderRadius parsing; 64 is only its starting capacity.
         */
        private val POOL = ConcurrentHashMap<String, PressBorderRadius>(64)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return Parser.instance
        }
    }

    private class Parser : StyleParserBase<PressBorderRadius>() {

        override fun getStyleCache(): MutableMap<String, PressBorderRadius>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, styleInstance: PressBorderRadius) {
            styleSet.pressBorderRadius = styleInstance
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): PressBorderRadius {
            return PressBorderRadius(name, content, styleProvider)
        }

        companion object {
            /**
             * Created once when Parser's companion is initialised; obtainParser returns this same
             * object on every call.
             */
            var instance = Parser()
        }
    }
}
