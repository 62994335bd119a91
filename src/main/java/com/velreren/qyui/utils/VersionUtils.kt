package com.velreren.qyui.utils

/**
 * Compares dotted version texts part by part as numbers ("1.10" is above "1.9"); a missing or
 * non-numeric part counts as 0.
 */
object VersionUtils {
    @JvmStatic
    fun compareVersion(v1: String?, v2: String?): Int {
        val a = (v1 ?: "").split(".")
        val b = (v2 ?: "").split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toLongOrNull() ?: 0L
            val y = b.getOrNull(i)?.trim()?.toLongOrNull() ?: 0L
            if (x != y) return if (x > y) 1 else -1
        }
        return 0
    }
}
