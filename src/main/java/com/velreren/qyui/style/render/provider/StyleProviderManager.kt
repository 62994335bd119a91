/*
 * Holds style providers by name, tracks the current one, and notifies observers when it changes.
 * WeakViewRenderManager observers go into a separate set that is notified after all others, so
 * other observers see the new provider before views rerender. The first switch away from null
 * never notifies. Under EASY, replacing a provider with another of the same name is silent, while
 * STRICT notifies for any unequal provider.
 */
package com.velreren.qyui.style.render.provider

import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.provider.IStyleProviderManager
import com.velreren.qyui.style.render.manager.WeakViewRenderManager
import com.velreren.qyui.util.Observer
import java.util.concurrent.ConcurrentHashMap

class StyleProviderManager(private val strategy: NotifyStyleChangeStrategy = NotifyStyleChangeStrategy.EASY, private val styleProvidersGetter: IStyleProvidersGetter? = null) : IStyleProviderManager {
    private var currentProvider: IStyleProvider? = null


    private val observers: MutableSet<Observer<IStyleProvider>> = LinkedHashSet()
    private val renderObservers: MutableSet<Observer<IStyleProvider>> = LinkedHashSet()

    private val styleProviderMap: ConcurrentHashMap<String, IStyleProvider> = ConcurrentHashMap(4)


    /**
     * Both sets are copied under the lock and called outside it, so an observer may register or
     * unregister during a callback. Each set is walked backwards, so the most recently added
     * observer in each set is called first.
     */
    private fun notifyObservers() {
        val observerArray: Array<Observer<IStyleProvider>>
        val renderObserverArray: Array<Observer<IStyleProvider>>
        synchronized(this) {
            observerArray = observers.toTypedArray()
            renderObserverArray = renderObservers.toTypedArray()
        }
        var i = observerArray.size
        while (--i >= 0) {
            // If the current provider is null, no observer is called at all.
            currentStyleProvider?.let { observerArray[i].onChange(it) }

        }
        i = renderObserverArray.size
        while (--i >= 0) {
            currentStyleProvider?.let { renderObserverArray[i].onChange(it) }

        }
    }

    override val currentStyleProvider: IStyleProvider?
        get() = currentProvider

    override fun getStyleProvider(name: String): IStyleProvider? {
        return styleProviderMap[name]
    }

    override val styleProviders: ConcurrentHashMap<String, IStyleProvider>?
        get() = styleProviderMap

    /**
     * A provider with an existing name replaces the stored one.
     */
    override fun putStyleProvider(styleProvider: IStyleProvider) {
        styleProviderMap[styleProvider.name] = styleProvider

    }

    @Synchronized
    override fun registerStyleChangeObserver(observer: Observer<IStyleProvider>) {
        if (observer is WeakViewRenderManager) {
            renderObservers.add(observer)
        } else {
            observers.add(observer)
        }
    }

    /**
     * Clears only observers; stored providers and the current provider are kept.
     */
    @Synchronized
    override fun removeAllElements() {
        observers.clear()
        renderObservers.clear()
    }

    override fun removeStyleProvider(styleProvider: String) {
        // Removing the current provider's name throws; removing an unknown name does nothing.
        if (currentStyleProvider?.name == styleProvider) {
            throw StyleProviderManagerIllegalStateException("$styleProvider in using!!,cannot remove")
        }
        styleProviderMap.remove(styleProvider)
    }

    /**
     * Example: current A named "x". Setting B also named "x" notifies under STRICT but not under
     * EASY. Setting null notifies under EASY, since null differs from "x", but notifyObservers
     * then calls no one because current is null.
     */
    override fun setCurrentStyleProvider(styleProvider: IStyleProvider?) {
        if (styleProvider != currentStyleProvider) {
            var notify = currentStyleProvider != null
            if (currentStyleProvider != null && strategy == NotifyStyleChangeStrategy.EASY) {
                notify = styleProvider?.name != currentStyleProvider?.name
            }
            currentProvider = styleProvider
            // Storing the new provider also makes it findable later by name.
            styleProvider?.let { putStyleProvider(it) }
            if (notify) {
                notifyObservers()
            }
        }
    }

    @Synchronized
    override fun unregisterStyleChangeObserver(observer: Observer<IStyleProvider>) {
        if (observer is WeakViewRenderManager) {
            renderObservers.remove(observer)
        } else {
            observers.remove(observer)
        }
    }

    /**
     * An unknown name resolves to null, which clears the current provider.
     */
    override fun setCurrentStyleProvider(styleProvider: String) {
        setCurrentStyleProvider(styleProviderMap[styleProvider])
    }

    enum class NotifyStyleChangeStrategy {
        STRICT, EASY
    }

    inner class StyleProviderManagerIllegalStateException(s: String) : IllegalStateException(s)
}
