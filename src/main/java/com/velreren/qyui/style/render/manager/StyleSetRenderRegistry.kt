/*
 * Chooses the style-set render for a view. Each widget family gets one shared instance, and a
 * class-keyed map holds custom renders. The typed getters always return their fixed instance,
 * whatever the argument. getRender looks up the view's exact runtime class and falls back to the
 * plain View render.
 */
package com.velreren.qyui.style.render.manager

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.render.CombinedTextRender
import com.velreren.qyui.style.render.FlexBoxRender
import com.velreren.qyui.style.render.IViewStyleSetRender
import com.velreren.qyui.style.render.ImageViewRender
import com.velreren.qyui.style.render.LinearLayoutRender
import com.velreren.qyui.style.render.TextViewStyleSetRender
import com.velreren.qyui.style.render.ViewStyleSetRender
import com.velreren.qyui.view.CombinedTextView
import java.util.concurrent.ConcurrentHashMap

class StyleSetRenderRegistry {
    private val defaultRender = ViewStyleSetRender<View>()
    private val imageViewRender = ImageViewRender<ImageView>()
    private val textViewRender = TextViewStyleSetRender<TextView>()
    private val linearLayoutRender = LinearLayoutRender<LinearLayout>()
    private val combinedTextViewRender = CombinedTextRender<CombinedTextView>()
    private val yogaLayoutRender = FlexBoxRender<AbsYogaLayout>()
    /**
     * Keys are exact runtime classes. A render registered for TextView is not found for a TextView
     * subclass, which gets defaultRender instead.
     */
    private val renderByClass = ConcurrentHashMap<Class<*>, IViewStyleSetRender<*>>()
    fun <V : CombinedTextView> getCombinedTextViewRender(v: V): CombinedTextRender<in V> {
        return combinedTextViewRender
    }

    fun <V : AbsYogaLayout> getYogaLayoutRender(v: V): FlexBoxRender<in V> {
        return yogaLayoutRender
    }

    fun <V : ImageView> getImageViewRender(v: V): ImageViewRender<in V> {
        return imageViewRender
    }

    fun <V : LinearLayout> getLinearLayoutRender(v: V): LinearLayoutRender<in V> {
        return linearLayoutRender
    }

    /**
     * In practice this never yields null despite the nullable type, because the elvis branch
     * returns defaultRender when the map has no entry.
     */
    fun <V : View> getRender(v: V): IViewStyleSetRender<in V>? {
        return renderByClass[v::class.java] as IViewStyleSetRender<in V>?
                ?: return defaultRender
    }

    fun <V : TextView> getTextViewRender(v: V): TextViewStyleSetRender<in V> {
        return textViewRender
    }

    /**
     * A second registration for the same class replaces the first.
     */
    fun registerRender(viewClass: Class<View>, render: IViewStyleSetRender<View>) {
        renderByClass[viewClass] = render
    }
}
