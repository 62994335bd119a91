/*
 * Holds one raw style map for a StyleSet and Theme and applies it once through CssStyleParser,
 * reporting each failing entry to ClinicReporter and carrying on with the rest.
 */
package com.velreren.qyui.style

import com.velreren.qyui.clinic.ClinicReporter
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.style.parser.CssStyleParser
import com.velreren.qyui.style.theme.Theme
import org.json.JSONObject

internal class StyleSetContext(val styleSet: StyleSet, val theme: Theme, private val styleSetJMap: MutableMap<String, *>, private val styleParser: CssStyleParser, val timeStamp: Long) {
    var isApplied = false

    // 构造时的条目数，清空后不变
    val size: Int = styleSetJMap.size

    val entryCount: Int
        get() = size

    fun getStyleMap (): Map<String, Any> {
        // Unchecked view of the same map, so it is empty after a low-memory clear.
        return styleSetJMap as Map<String, Any>
    }

    val jsonString: String?
        get() {
            val jsonObject = JSONObject(styleSetJMap)
            return jsonObject.toString()
        }

    fun applyStyles() {
        if (isApplied) {
            return
        }
        for ((key, value) in styleSetJMap) {
            if (value != null) {
                try {
                    // A non-String value throws ClassCastException here, which is caught and
                    // reported like a parse error.
                    styleParser.parseStyle(theme, styleSet, key, value as String, styleSetJMap)
                } catch (e: Exception) {
                    ClinicReporter.reportException(TAG, e)
                }

            }
        }
        // On devices flagged low-memory the raw entries are dropped after use; size keeps the
        // original count, while getStyleMap and jsonString then see an empty map.
        if (UIContext.getConfigProvider().deviceConfig("memory", "low-device",false)) {
            styleSetJMap.clear()
        }
        isApplied = true
    }

    companion object {
        private val TAG = "StyleSetContext"
    }
}
