package com.velreren.qyui.util

/**
 * Result of a resource request; an error and a result may both be given.
 */
interface RequestCallBack<V> {
    fun onResult(e: Exception?, result: V?)
}
