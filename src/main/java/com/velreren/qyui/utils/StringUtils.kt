package com.velreren.qyui.utils

/**
 * Text helpers of the style parsers: numbers that do not parse give the default.
 */
object StringUtils {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)

    @JvmStatic
    @JvmOverloads
    fun parseFloat(text: String?, defaultValue: Float = 0f): Float {
        return text?.trim()?.toFloatOrNull() ?: defaultValue
    }

    @JvmStatic
    @JvmOverloads
    fun parseInt(text: String?, defaultValue: Int = 0): Int {
        val trimmed = text?.trim() ?: return defaultValue
        return trimmed.toIntOrNull() ?: trimmed.toFloatOrNull()?.toInt() ?: defaultValue
    }

    @JvmStatic
    @JvmOverloads
    fun toDouble(text: String?, defaultValue: Double = 0.0): Double {
        return text?.trim()?.toDoubleOrNull() ?: defaultValue
    }
}
