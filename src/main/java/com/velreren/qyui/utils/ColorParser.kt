package com.velreren.qyui.utils

/**
 * Parses a CSS colour text ("#RRGGBB", "#AARRGGBB" or a colour name) into an Android colour int.
 */
object ColorParser {
    @JvmStatic
    fun parseColor(text: String?): Int? {
        if (text.isNullOrEmpty()) return null
        return try {
            android.graphics.Color.parseColor(text.trim())
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    @JvmStatic
    fun parseColor(text: String?, defaultColor: Int): Int = parseColor(text) ?: defaultColor
}
