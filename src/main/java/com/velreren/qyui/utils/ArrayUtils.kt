package com.velreren.qyui.utils

object ArrayUtils {
    @JvmStatic
    fun isEmpty(array: Array<*>?): Boolean = array == null || array.isEmpty()
}
