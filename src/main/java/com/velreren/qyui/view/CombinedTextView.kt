package com.velreren.qyui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A text with an icon beside it, laid out as a horizontal LinearLayout. The icon is styled by the
 * style set named after the text's plus "_icon".
 */
open class CombinedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var iconView: ImageView = AutoResizeImageView(context)
        set(value) {
            if (field !== value) {
                removeView(field)
                addView(value, 0)
                if (field.javaClass != value.javaClass) iconViewTypeChanged = true
                field = value
            }
        }

    val textView: TextView = TextView(context)

    private var iconViewTypeChanged = false

    init {
        orientation = HORIZONTAL
        addView(iconView)
        addView(textView)
    }

    fun hasIcon(): Boolean = iconView.visibility != GONE && iconView.drawable != null

    fun hasText(): Boolean = !textView.text.isNullOrEmpty()

    fun isIconViewTypeChanged(): Boolean = iconViewTypeChanged

    fun setIconViewTypeChanged(changed: Boolean) {
        iconViewTypeChanged = changed
    }
}
