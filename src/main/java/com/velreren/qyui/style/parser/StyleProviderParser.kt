/*
 * Builds StyleProvider instances either eagerly from a raw JSON resource or on demand from a
 * name-to-style map. Both paths share one CssStyleParser. The on-demand path wraps that parser,
 * the map and version in a StyleProviderContext attached to the provider, and it parses every
 * entry at once only when isEnabled is false. Set version and isEnabled before calling
 * createStyleProvider, because it reads them at creation.
 */
package com.velreren.qyui.style.parser

import android.content.Context
import androidx.annotation.RawRes
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.provider.StyleProviderContext
import com.velreren.qyui.utils.FileUtils
import com.velreren.qyui.utils.UILog
import org.json.JSONObject

class StyleProviderParser {
    companion object {
        private const val TAG = "StyleProviderParser"
    }

    private val cssParser = CssStyleParser()

    /**
     * 版本
     */
    var version: Long = 0

    /**
     * 为 false 时，创建 provider 后立即全量解析
     */
    var isEnabled: Boolean = true

    /**
     * 从 raw 资源读取 JSON 并解析为 StyleProvider
     */
    fun loadProviderFromRaw(context: Context, name: String, @RawRes rawId: Int): StyleProvider? {
        val data = FileUtils.readFromRawFile(context, rawId)
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        val content = String(data)

        val styleProvider = StyleProvider(name)
        try {
            with(JSONObject(content)) {
                // Each JSON key becomes the style name stored in the provider.
                this.keys().forEach { next ->
                    val style = this.optString(next)
                    try {
                        if (!style.contains(":")) return@forEach
                        val styleValues = style.split(Regex(":")).run {
                            dropLastWhile { it.isEmpty() }.toTypedArray()
                        }
                        if (styleValues.size == 2){
                            cssParser.parse(styleValues[0], styleValues[1])?.apply {
                                styleProvider.putStyle(next, this)
                            }
                        }
                    } catch (e:CssStyleParser.CssParserException){
                        // A parse failure in one entry is only logged, and the remaining keys are
                        // still processed.
                        UILog.d(TAG, e)
                    }
                }
            }
        } catch (e:Exception){
            // Any other failure, such as invalid JSON, discards the whole provider and returns
            // null.
            UILog.d(TAG, e)
            return null
        }

        UILog.info(TAG, styleProvider)
        return styleProvider
    }

    /**
     * 创建 StyleProvider，属性按需解析
     */
    fun createStyleProvider(name: String, styleMap: Map<String, String>): StyleProvider? {
        val styleProvider = StyleProvider(name)
        val styleProviderContext = StyleProviderContext(
            styleProvider, cssParser, styleMap, version
        )
        styleProvider.styleProviderContext = styleProviderContext

        // 禁用 - 全量解析
        if (!isEnabled) {
            // When disabled, all entries are parsed now instead of on first use.
            styleProviderContext.visitAll()
        }

        UILog.info(TAG, styleProvider)
        return styleProvider
    }
}
