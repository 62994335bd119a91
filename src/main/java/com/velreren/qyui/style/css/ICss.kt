/*
 * Requires implementers to expose a read-only String property named cssName.
 */
package com.velreren.qyui.style.css

interface ICss {
    val cssName: String
}
