/*
 * Declares getting, storing and removing cached values keyed by a Res.
 */
package com.velreren.qyui.res

interface IResCache<V> {
    fun getCache(res: Res<V>): Res<V>?
    fun putCache(res: Res<V>, v: V?): V?
    fun removeCache(res: Res<V>): V?
}
