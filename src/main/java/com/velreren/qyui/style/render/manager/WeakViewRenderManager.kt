/*
 * Keeps weak references to attached view renders. When the style provider changes, it rerenders
 * every render that is still alive, on the handler's thread. After destroy it stops. destroy runs
 * only once and unregisters this manager from the theme's provider manager.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.render.engine.ThemedStyleManager
import java.lang.ref.WeakReference
import java.util.LinkedList

class WeakViewRenderManager(qyUi: ThemedStyleManager, context: Context) : AbstractViewRenderManager(qyUi, context) {
    /**
     * Weak references let renders be collected with their views. Entries whose referent is gone
     * stay in the list until destroy clears it.
     */
    private val viewRenders: LinkedList<WeakReference<ViewRender<*>>> = LinkedList()
    private var destroyed = false
    override fun <V> attachRender(v: V, viewRender: ViewRender<*>) {
        viewRenders.add(WeakReference(viewRender))
    }


    fun destroy() {
        if (destroyed) {
            return
        }
        destroyed = true
        viewRenders.clear()
        theme?.styleProviderManager?.unregisterStyleChangeObserver(this)
    }

    override fun onChange(t: IStyleProvider) {
        if (destroyed) {
            return
        }
        handler.post(object : Runnable {
            override fun run() {
                // Checked again because destroy can run between posting and execution.
                if (destroyed) {
                    return
                }
                for (viewRender in viewRenders) {
                    viewRender.get()?.rerender()
                }
            }
        })
    }

}
