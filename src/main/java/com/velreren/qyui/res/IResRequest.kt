/*
 * Declares fetching raw bytes for a Res, cancelling, and saving fetched bytes.
 */
package com.velreren.qyui.res

interface IResRequest<V> {
    fun request(res: Res<V>): ByteArray?
    fun cancel()
    fun saveResult(res: Res<V>, result: ByteArray)
}
