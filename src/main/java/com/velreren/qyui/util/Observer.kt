package com.velreren.qyui.util

/**
 * Told when the observed source changes.
 */
interface Observer<T> {
    fun onChange(t: T)
}
