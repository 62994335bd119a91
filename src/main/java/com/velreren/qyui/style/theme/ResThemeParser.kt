/*
 * Turns a JSON theme resource into a Theme. parse uses Gson to deserialize the text into a
 * CssModel. buildTheme then gets or creates the Theme for the id, fills it through a ThemeParser,
 * and selects the current style provider. Each step is an open method that a subclass may
 * override.
 */
package com.velreren.qyui.style.theme

import com.google.gson.Gson
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.res.IResParser
import com.velreren.qyui.style.parser.ThemeParser
import com.velreren.qyui.style.render.engine.ThemedStyleManager
import com.velreren.qyui.utils.UILog

open class ResThemeParser : IResParser<Theme> {
    companion object {
        private const val TAG = "CARD_FRAMEWORK"
        private const val SUB_TAG = " ResThemeParser "
    }

    /**
     * Created on the first parseCssModel call and reused after that.
     */
    private var gson: Gson? = null

    var themeLoader: ThemeFactory = ThemeFactory()

    open fun createStyleParser(): ThemeParser {
        return ThemeParser()
    }

    /**
     * Returns null when the parser reports failure; the result string is not read here.
     */
    open fun buildTheme(id: String, result: String, cssModel: CssModel): Theme? {
        val theme: Theme = themeLoader.getOrCreateTheme(UIContext.getContext(), id)
        val ret = createStyleParser().parseTheme(theme, cssModel)
        if (ret) {
            // The provider switch is skipped when no current style name is set.
            val styleName = ThemedStyleManager.getCurrentStyleName(UIContext.getContext())
            if (styleName != null) {
                theme.styleProviderManager?.setCurrentStyleProvider(styleName)
            }
            return theme
        }
        return null
    }

    open fun parseCssModel(id: String, result: String): CssModel? {
        if (gson == null) {
            gson = Gson()
        }
        return gson?.fromJson(result, CssModel::class.java)
    }

    override fun parse(id: String, result: String): Theme? {
        val time1 = System.currentTimeMillis()
        val cssModel =
            parseCssModel(id, result)
        UILog.debug(
            TAG,
            SUB_TAG,
            " onParserCssModel cast : ",
            System.currentTimeMillis() - time1
        )
        // A null model, for example the null Gson returns for empty input, yields null without
        // building a theme.
        return if (cssModel != null) {
            buildTheme(id, result, cssModel)
        } else null
    }
}
