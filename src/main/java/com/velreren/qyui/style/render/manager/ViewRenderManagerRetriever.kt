/*
 * Maps lifecycle owners to render managers and tears them down when an owner is destroyed.
 * Managers are kept in a list keyed by weak references, newest first. A lookup reuses the entry
 * whose owner matches; otherwise it builds a manager through the factory and registers this object
 * as an observer of the owner's lifecycle. Contexts that are not lifecycle owners share one lazily
 * created NoopViewRenderManager. On ON_DESTROY, every entry for the destroyed owner is destroyed
 * and removed.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.style.render.engine.ThemedStyleManager
import java.lang.ref.WeakReference
import java.util.LinkedList

class ViewRenderManagerRetriever(private val mQyUi: ThemedStyleManager, factory: IViewRenderManagerFactory?) : GenericLifecycleObserver {

    companion object {
        private val DEFAULT_FACTORY = object: IViewRenderManagerFactory {
            override fun build(qyUi: ThemedStyleManager, lifecycleOwner: LifecycleOwner, context: Context): WeakViewRenderManager {
                return WeakViewRenderManager(qyUi, context)
            }
        }
    }

    private val managerEntries = LinkedList<Pair<WeakReference<LifecycleOwner>, WeakViewRenderManager>>()

    /**
     * Created on first use; getRenderManager sets UIContext beforehand when it is unset, so the
     * initializer reads the context stored there.
     */
    private var mApplicationViewRenderManager = lazy { NoopViewRenderManager(mQyUi, UIContext.getContext()) }
    private val handler = Handler(Looper.getMainLooper())
    private val factory: IViewRenderManagerFactory

    init {
        this.factory = factory ?: DEFAULT_FACTORY
    }

    fun getRenderManager(context: Context): AbstractViewRenderManager {
        if (context is LifecycleOwner) {
            return obtainRenderManager(context, context)
        }
        if (UIContext.getContext() == null) {
            UIContext.setContext(context.applicationContext)
        }
        return mApplicationViewRenderManager.value // corner case
    }

    fun getRenderManagerForView(view: View): AbstractViewRenderManager {
        return this.getRenderManager(view.context)
    }

    fun getRenderManagerForFragment(fragment: Fragment): AbstractViewRenderManager {
        // Throws if the fragment is not attached, since its context is then null.
        return obtainRenderManager(fragment, fragment.context!!)
    }

    fun getRenderManagerForActivity(fragmentActivity: FragmentActivity): AbstractViewRenderManager {
        return obtainRenderManager(fragmentActivity, fragmentActivity)
    }

    fun obtainRenderManager(lifecycleOwner: LifecycleOwner, context: Context): AbstractViewRenderManager {
        if (managerEntries.size > 0) {
            val head = managerEntries.first
            // Fast path: the most recently added owner is checked before the full scan.
            if (head.first.get() != null && lifecycleOwner == head.first.get()) {
                return head.second
            }
            for (entry in managerEntries) {
                if (entry.first.get() != null && entry.first.get() == lifecycleOwner) {
                    return entry.second
                }
            }
        }
        val manager = factory.build(mQyUi, lifecycleOwner, context)
        val entry = Pair(WeakReference<LifecycleOwner>(lifecycleOwner), manager)
        managerEntries.addFirst(entry)
        try {
            // Registration is posted to the main thread, so it takes effect later even when called
            // on the main thread. Removing first avoids a duplicate registration, and failures are
            // swallowed unless UIContext reports debug mode.
            handler.post {
                try {
                    lifecycleOwner.lifecycle.removeObserver(this) // remove if exist
                    lifecycleOwner.lifecycle.addObserver(this)
                } catch (e: Exception) {
                    if(UIContext.isDebug()) {
                        throw e
                    }
                }
            }
        } catch (e: Exception) {
            if(UIContext.isDebug()) {
                throw e
            }
        }
        return manager
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_DESTROY == event) {
            try {
                // Iterates over a copy because matching entries are removed from managerEntries
                // inside the loop.
                val entries = LinkedList<Pair<WeakReference<LifecycleOwner>, WeakViewRenderManager>>(managerEntries)
                for (entry in entries) {
                    if (entry.first.get() != null && entry.first.get() == source) {
                        // The manager is destroyed before its entry is dropped.
                        entry.second.destroy()
                        managerEntries.remove(entry)
                    }
                }
            } catch (e: Exception) {
                if(UIContext.isDebug()) {
                    throw e
                }
            }
        }
    }

}
