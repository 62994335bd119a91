/*
 * Contract for a registry of style providers kept by name, with one current provider that can be
 * chosen by object or by name, removal of one or all providers, and registration of observers
 * typed on IStyleProvider.
 */
package com.velreren.qyui.style.provider

import com.velreren.qyui.util.Observer
import java.util.concurrent.ConcurrentHashMap

interface IStyleProviderManager {
    fun putStyleProvider(styleProvider: IStyleProvider)
    fun setCurrentStyleProvider(styleProvider: IStyleProvider?)
    fun setCurrentStyleProvider(styleProvider: String)
    val currentStyleProvider: IStyleProvider?
    fun getStyleProvider(name: String): IStyleProvider?
    val styleProviders: ConcurrentHashMap<String, IStyleProvider>?
    fun removeStyleProvider(styleProvider: String)
    fun removeAllElements()
    fun registerStyleChangeObserver(observer: Observer<IStyleProvider>)
    fun unregisterStyleChangeObserver(observer: Observer<IStyleProvider>)
}
