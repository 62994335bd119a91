package com.velreren.qyui.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text layout is open to subclasses for hit tests and measuring.
 */
public class StaticLayoutTextView extends TextView {

    public StaticLayoutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout the text is drawn with; null before the first measure.
     */
    public Layout getTextLayout() {
        return getLayout();
    }
}
