/*
 * Builds the WeakViewRenderManager that ViewRenderManagerRetriever caches for a lifecycle owner
 * that has none yet.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.velreren.qyui.style.render.engine.ThemedStyleManager

interface IViewRenderManagerFactory {

    fun build(qyUi: ThemedStyleManager, lifecycleOwner: LifecycleOwner, context: Context): WeakViewRenderManager

}
