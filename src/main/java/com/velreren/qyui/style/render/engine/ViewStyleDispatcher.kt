/*
 * Applies a CSS style string to a view by choosing a render from the view's runtime type and
 * driving it through ThemedStyleManager. render2 is the only public entry. Each private helper
 * fetches the type-specific render for the view's application context and calls render(cssStyle).
 * When a theme name was given at construction, each helper renders twice: first through that
 * theme's manager, then through the default manager, so the default pass runs last.
 */
package com.velreren.qyui.style.render.engine

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.view.CombinedTextView

/**
 * Description  : id/class(style from css file, cssStyle), 处理类和样式的绑定。
 */
class ViewStyleDispatcher(private val themeName: String? = null) {

    // 重点：调用 render，绑定css样式和 id/class
    fun render2(view: View, cssStyle: String) {
        // The first matching branch wins, so a view that is an instance of several listed types
        // gets the earlier type's render; keep more specific types above their supertypes when
        // reordering or adding branches.
        when (view) {
            is TextView -> renderTextView(view, cssStyle)
            is ImageView -> renderImageView(view, cssStyle)
            is CombinedTextView -> renderCombinedTextView(view, cssStyle)
            is LinearLayout -> renderLinearLayout(view, cssStyle)
            is AbsYogaLayout -> renderYogaLayout(view, cssStyle)
            else -> renderGeneric(view, cssStyle)
        }
    }

    private fun renderTextView(view: TextView, cssStyle: String) {
        // Runs only for a non-null themeName; inside run, this is the theme name string, not the
        // dispatcher.
        themeName?.run {
            ThemedStyleManager.getRenderManagerForTheme(view.context.applicationContext, this).getTextRender(view).render(cssStyle)
        }
        // Runs whether or not the themed pass ran, so with a theme name the same style string is
        // rendered through two managers.
        ThemedStyleManager.getRenderManager(view.context.applicationContext).getTextRender(view).render(cssStyle)
    }

    private fun renderImageView(view: ImageView, cssStyle: String) {
        themeName?.run {
            ThemedStyleManager.getRenderManagerForTheme(view.context.applicationContext, this).getImageRender(view).render(cssStyle)
        }
        ThemedStyleManager.getRenderManager(view.context.applicationContext).getImageRender(view).render(cssStyle)
    }

    private fun renderCombinedTextView(view: CombinedTextView, cssStyle: String) {
        themeName?.run {
            ThemedStyleManager.getRenderManagerForTheme(view.context.applicationContext, this).getCombinedTextRender(view).render(cssStyle)
        }
        ThemedStyleManager.getRenderManager(view.context.applicationContext).getCombinedTextRender(view).render(cssStyle)
    }

    private fun renderLinearLayout(view: LinearLayout, cssStyle: String) {
        themeName?.run {
            ThemedStyleManager.getRenderManagerForTheme(view.context.applicationContext, this).getLinearRender(view).render(cssStyle)
        }
        ThemedStyleManager.getRenderManager(view.context.applicationContext).getLinearRender(view).render(cssStyle)
    }

    private fun renderYogaLayout(view: AbsYogaLayout, cssStyle: String) {
        themeName?.run {
            ThemedStyleManager.getRenderManagerForTheme(view.context.applicationContext, this).getYogaRender(view).render(cssStyle)
        }
        ThemedStyleManager.getRenderManager(view.context.applicationContext).getYogaRender(view).render(cssStyle)
    }

    private fun renderGeneric(view: View, cssStyle: String) {
        themeName?.run {
            ThemedStyleManager.getRenderManagerForTheme(view.context.applicationContext, this).getRender(view).render(cssStyle)
        }
        ThemedStyleManager.getRenderManager(view.context.applicationContext).getRender(view).render(cssStyle)
    }

}
