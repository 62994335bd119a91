package com.velreren.qyui.util

interface ICache<K, V> {
    fun get(key: K): V?
    fun putCache(key: K, value: V): V?
    fun removeCache(key: K): V?
    fun clear()
}
