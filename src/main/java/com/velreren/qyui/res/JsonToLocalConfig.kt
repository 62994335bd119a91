/*
 * Flattens a saved JSON response into a line-based text file, <id>_ext, kept beside the cached
 * data. convert parses the bytes and stops unless code is 0. It then runs the converters over the
 * data object in a fixed order; each one appends its sections to a shared ConvertResult builder
 * and raises its counters. writeLocalConfig finally writes four count lines followed by the body.
 * Every exception is caught and logged, so conversion never throws back into saveResult.
 */
package com.velreren.qyui.res

import android.os.SystemClock
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.utils.UILog
import org.json.JSONObject
import java.io.File

/**
 * @description :硬编码来自服务端的数据
 */
object JsonToLocalConfig {
    private const val TAG = "JSONToLocalConfigUtils"

    /**
     * Accumulates one conversion. The counters become the header lines, and the dark, font scale,
     * css token and token counts are summed into the fourth.
     */
    class ConvertResult {
        var cssCount = 0
        var layoutCount = 0
        var lightCount = 0
        var darkCount = 0
        var fontScaleCount = 0
        var cssTokenCount = 0
        var tokenCount = 0

        var builder = StringBuilder()
    }

    private const val CODE_KEY = "code"
    private const val DATA_KEY = "data"
    private const val CSSES_KEY = "csses"
    private const val LAYOUTS_KEY = "layouts"
    private const val GLOBAL_CSSES_KEY = "globalCsses"
    private const val LIGHT_KEY = "light"
    private const val DARK_KEY = "dark"
    private const val FONT_SCALE_KEY = "font_scale"
    private const val CSS_TOKEN_KEY = "css_token"
    private const val TOKENS_KEY = "tokens"
    /**
     * Must match AbsResRequest.RESULT_DIR, since both locate the same directory.
     */
    private const val RESULT_DIR = "ResResult"

    //获取资源目录
    private fun <V> getResDir(res: Res<V>) = File(
        UIContext.getContext().filesDir,
        "$RESULT_DIR${File.separator}${res.id}"
    )

    /**
     * For each css name it writes up to four entries: the base value, and value_l, value_xl and
     * value_xxl under name&_l, name&_xl and name&_xxl. Missing variants are skipped. A css "btn"
     * with value and value_xl adds two entries and 2 to cssCount. The [CSS] header is written even
     * when csses is empty.
     */
    private fun convertCsses(data: JSONObject?, result: ConvertResult) {
        val csses = data?.optJSONObject(CSSES_KEY) ?: return
        result.builder.append("[CSS]\n")
        val iterator = csses.keys()
        while (iterator.hasNext()) {
            val cssName = iterator.next()
            val cssObj = csses.optJSONObject(cssName)
            val valueObj = cssObj?.optJSONObject("value")
            appendCss(cssName, valueObj, result)
            appendCss("$cssName&_l", cssObj?.optJSONObject("value_l"), result)
            appendCss("$cssName&_xl", cssObj?.optJSONObject("value_xl"), result)
            appendCss("$cssName&_xxl", cssObj?.optJSONObject("value_xxl"), result)
        }

    }

    /**
     * The whole object is written as one JSON line after a css_token label, so it counts at most
     * once.
     */
    private fun convertCssToken(data: JSONObject?, result: ConvertResult) {
        val cssTokenJson = data?.optJSONObject(CSS_TOKEN_KEY)
        if (cssTokenJson != null) {
            result.builder.append("css_token" + "\n" + cssTokenJson + "\n")
            result.cssTokenCount++
        }
    }


    /**
     * An entry is the name's String.hashCode (an int, which may be negative) on one line, with its
     * properties on the next. {color:red, size:12} gives "color^red^size^12". An empty object
     * gives [EMPTY]. Property order follows the JSONObject key iteration.
     */
    private fun appendCss(cssName: String, valueObj: JSONObject?, result: ConvertResult) {
        valueObj ?: return
        val sb = StringBuilder()
        val iterator = valueObj.keys()
        while (iterator.hasNext()) {
            val name = iterator.next()
            sb.append("$name^${valueObj.optString(name)}^")
        }
        val cssStr = sb.toString()
        // Drops the trailing ^ left by the loop.
        if (cssStr != "") {
            result.builder.append(
                "${cssName.hashCode()}" + "\n" +
                        cssStr.substring(
                            0,
                            cssStr.length - 1
                        ) + "\n"
            )
        } else {
            result.builder.append("${cssName.hashCode()}" + "\n" + "[EMPTY]" + "\n")
        }
        result.cssCount += 1
    }

    /**
     * Like css_token: one label line and one JSON line, counted once.
     */
    private fun convertFontScale(data: JSONObject?, result: ConvertResult) {
        val fontScaleJson = data?.optJSONObject(FONT_SCALE_KEY)
        if (fontScaleJson != null) {
            result.builder.append("font_scale" + "\n" + fontScaleJson + "\n")
            result.fontScaleCount++
        }
    }

    /**
     * Writes the light and dark sections. Each name and each value sits on its own line, with raw
     * names rather than hashes, and each pair is counted.
     */
    private fun convertGlobalCsses(data: JSONObject?, result: ConvertResult) {
        val globalCsses = data?.optJSONObject(GLOBAL_CSSES_KEY) ?: return
        val lightStyle = globalCsses.optJSONObject(LIGHT_KEY)
        if (lightStyle != null) {
            result.builder.append("[LIGHT_STYLE]" + "\n")
            val iterator = lightStyle.keys()
            iterator?.let {
                while (it.hasNext()) {
                    val name = it.next()
                    result.builder.append("$name" + "\n" + lightStyle.optString(name) + "\n")
                    result.lightCount += 1
                }
            }
        }
        val darkStyle = globalCsses.optJSONObject(DARK_KEY)
        if (darkStyle != null) {
            result.builder.append("[DARK_STYLE]" + "\n")
            val iterator = darkStyle.keys()
            iterator?.let {
                while (it.hasNext()) {
                    val name = it.next()
                    result.builder.append("$name" + "\n" + darkStyle.optString(name) + "\n")
                    result.darkCount += 1
                }
            }
        }
    }

    /**
     * Each layout is keyed by the hash of its uid, and its JSON text is written on a single line.
     */
    private fun convertLayouts(data: JSONObject?, result: ConvertResult) {
        val layouts = data?.optJSONObject(LAYOUTS_KEY) ?: return
        result.builder.append("[LAYOUT]\n")
        val iterator = layouts.keys()
        while (iterator.hasNext()) {
            val uid = iterator.next()
            val layoutStr = layouts.optJSONObject(uid).toString()
            if (layoutStr != "") {
                result.builder.append("${uid.hashCode()}" + "\n" + layoutStr + "\n")
            } else {
                result.builder.append("${uid.hashCode()}" + "\n" + "[EMPTY]" + "\n")
            }
            result.layoutCount += 1
        }
    }

    private fun convertTokens(data: JSONObject?, result: ConvertResult) {
        val token = data?.optJSONObject(TOKENS_KEY)
        if (token != null) {
            result.builder.append("tokens" + "\n" + token + "\n")
            result.tokenCount += 1
        }
    }

    /**
     * A null or absent file is ignored, and delete errors are only logged.
     */
    private fun deleteFile(file: File?) {
        try {
            file ?: return
            if (file.exists()) file.delete()
        } catch (e: Exception) {
            UILog.error(TAG, e)
        }
    }

    private fun <V> writeLocalConfig(res: Res<V>, result: ConvertResult) {
        // The header holds the css count, the layout count, the light count, and the sum of the
        // dark, font_scale, css_token and tokens counts. For example, 3 css, 2 layouts, 5 light, 4
        // dark and a font_scale object give 3, 2, 5, 5.
        val str = StringBuilder().append("${result.cssCount}\n")
            .append("${result.layoutCount}\n")
            .append("${result.lightCount}\n")
            .append("${result.darkCount + result.fontScaleCount + result.cssTokenCount + result.tokenCount}\n")
            .append(result.builder)
            .toString()
        val file = getExtFile(res)
        // writeText replaces the whole file.
        file.writeText(str)
    }


    /**
     * 本地配置文件
     */
    fun <V> getExtFile(res: Res<V>) = File(getResDir(res), "${res.id}_ext")

    /**
     * Called from saveResult with the stored, possibly merged, bytes. A non-zero code leaves any
     * existing ext file untouched. A missing code reads as 0 through optInt.
     */
    fun <V> convert(res: Res<V>, result: ByteArray) {
        try {
            var file: File? = null
            UILog.log(TAG, "start convert css to local config")
            UILog.log(TAG, "file path:${file?.absolutePath}")
            var startTime = SystemClock.elapsedRealtime()
            val json = JSONObject(String(result))
            val code = json.optInt(CODE_KEY)
            if (code != 0) return
            val resultConvert = ConvertResult()
            val data = json.optJSONObject(DATA_KEY)
            // Sections appear in the file in this call order. With no data object, every converter
            // returns early and the file holds just four lines of 0.
            convertCsses(data, resultConvert)
            convertLayouts(data, resultConvert)
            convertGlobalCsses(data, resultConvert)
            convertFontScale(data, resultConvert)
            convertCssToken(data, resultConvert)
            convertTokens(data, resultConvert)
            writeLocalConfig(res, resultConvert)

            var duration = SystemClock.elapsedRealtime() - startTime
            UILog.log(TAG, "convert css end, duration is $duration")
        } catch (e: Throwable) {
            UILog.error(TAG, e)
            deleteFile(null)
        }
    }

}
