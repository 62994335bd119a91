package com.velreren.qyui.utils

import android.content.Context

object FileUtils {
    /**
     * The bytes of the raw resource; empty when it cannot be read.
     */
    @JvmStatic
    fun readFromRawFile(context: Context, rawId: Int): ByteArray {
        return try {
            context.resources.openRawResource(rawId).use { it.readBytes() }
        } catch (e: Exception) {
            UILog.error("FileUtils", e)
            ByteArray(0)
        }
    }
}
