/*
 * Abstraction answering whether a network is usable for a given Context.
 */
package com.velreren.qyui.net.util

import android.content.Context

interface INetworkHelper {

    fun isNetAvailable(context: Context) : Boolean
}
