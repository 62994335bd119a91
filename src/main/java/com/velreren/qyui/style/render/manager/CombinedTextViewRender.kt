/*
 * Extends the base view render for combined text views so that text and icon styles are each
 * applied once and then skipped while their recorded style sets still match. Text and icon records
 * sit under separate tags on the shared recoder. applyRenderer applies the text style first. When
 * icon rendering is turned on, it then asks the theme for a style set whose CSS class is the main
 * set's name plus "_icon". Whenever an icon style is applied, the recoder is also stored in
 * ViewRenderRecords for the view.
 */
package com.velreren.qyui.style.render.manager

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.CombinedTextRender
import com.velreren.qyui.style.render.RenderParams
import com.velreren.qyui.style.render.StyleRenderRecord
import com.velreren.qyui.style.render.ViewRenderRecords
import com.velreren.qyui.view.CombinedTextView

class CombinedTextViewRender<V : CombinedTextView>(recoder: StyleRenderRecord) : ViewRender<V>(recoder) {
    private var iconEnabled = false
    /**
     * Rendering is skipped only when the base check would skip it, the view has text, and a stored
     * text record can reuse this style set; in every other case it renders.
     */
    override fun shouldSkipRender(view: V, recoder: StyleRenderRecord, styleSet: StyleSet): Boolean {
        if (super.shouldSkipRender(view, recoder, styleSet)) {
            if (view.hasText()) {
                val r = recoder.getTag(TEXT_KEY) as StyleRenderRecord?
                return r != null && r.canReuse(styleSet)
            }
            return false
        }
        return false
    }

    public override fun applyRenderer(v: V, params: RenderParams) {
        super.applyRenderer(v, params)
        if (renderer is CombinedTextRender<*>) {
            // The text record is written only when applyTextStyle reports that it applied
            // something, so a failed or empty apply is retried next time.
            if ((renderer as CombinedTextRender<V>).applyTextStyle(v, params)) {
                recoder.putTag(TEXT_KEY, StyleRenderRecord().applyStyleSet(params.styleSet))
            }
        }
        if (iconEnabled) {
            // For a style set named "title", this looks up CSS class "title_icon"; if there is
            // none, icon styling is left untouched. The theme must be non-null whenever icons are
            // enabled.
            theme!!.getStyleSetByCssClass(params.styleSet.name + "_icon")?.let { set ->
                applyIconStyle(set, params.parentWidth, params.parentHeight)

            }
        }
    }

    fun applyIconStyle(iconStyleSet: StyleSet, parentWidth: Int, parentHeight: Int) {
        // The icon style is applied again if the stored record is missing or does not match, or if
        // the view says its icon view type changed. That flag is cleared before applying, so one
        // change triggers only one re-apply.
        val r = recoder.getTag(ICON_KEY) as StyleRenderRecord?
        if (r == null || !r.canReuse(iconStyleSet) || view?.isIconViewTypeChanged() ?: false) { //去重
            (view as CombinedTextView?)?.setIconViewTypeChanged(false)
            if (renderer is CombinedTextRender<*>) {
                val params = RenderParams(iconStyleSet, parentWidth = parentWidth, parentHeight = parentHeight)
                if ((renderer as CombinedTextRender<V>).applyIconStyle(view!!, params)) {
                    ViewRenderRecords.setRecord(view!!, recoder)
                    recoder.putTag(ICON_KEY, StyleRenderRecord().applyStyleSet(iconStyleSet))
                }
            }
        }
    }

    /**
     * Unlike applyIconStyle, this uses the caller's params as given and ignores the
     * icon-view-type-changed flag.
     */
    fun renderIconStyle(params: RenderParams) {
        val r = recoder.getTag(ICON_KEY) as StyleRenderRecord?
        if ((r == null || !r.canReuse(params.styleSet)) && renderer is CombinedTextRender<*>) {
            if ((renderer as CombinedTextRender<V>).applyIconStyle(view!!, params)) {
                ViewRenderRecords.setRecord(view!!, recoder)
                recoder.putTag(ICON_KEY, StyleRenderRecord().applyStyleSet(params.styleSet))
            }
        }
    }

    fun isIconEnabled(): Boolean {
        return iconEnabled
    }

    fun setIconEnabled(k: Boolean) {
        iconEnabled = k
    }

    /**
     * Dropping the icon record makes the next icon apply run even for an unchanged style set.
     */
    fun removeIconStyle() {
        recoder.removeTag(ICON_KEY)
    }

    companion object {
        /**
         * Separate tag keys keep the text and icon records apart on the same recoder.
         */
        private const val TEXT_KEY = "T"
        private const val ICON_KEY = "I"
    }
}
