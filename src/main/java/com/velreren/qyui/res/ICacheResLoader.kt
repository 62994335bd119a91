/*
 * Declares loading a cached value by id and version string, possibly null.
 */
package com.velreren.qyui.res

interface ICacheResLoader<V> {
    fun load(id: String, resVersion: String, res: Res<*>): V?
}
