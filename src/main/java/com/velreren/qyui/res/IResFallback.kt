/*
 * Describes a fallback source with a name, a version and raw bytes, possibly null.
 */
package com.velreren.qyui.res

interface IResFallback {
    val name: String
    val version: ResVersion
    fun fallback(): ByteArray?
}
