/*
 * A render manager whose attach and change hooks ignore their input, so renders attached to it are
 * never tracked or rerendered when the style provider changes.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.render.engine.ThemedStyleManager

/**
 * This engine do nothing.
 */
class NoopViewRenderManager(
        qyUi: ThemedStyleManager,
        context: Context
) : AbstractViewRenderManager(qyUi, context) {
    override fun <V> attachRender(v: V, viewRender: ViewRender<*>) {
        //do nothing
    }

    override fun onChange(t: IStyleProvider) {
        //do nothing
    }


}
