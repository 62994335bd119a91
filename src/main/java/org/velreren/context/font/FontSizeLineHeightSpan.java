/*
 * Forces each line it spans to be exactly fontSize pixels tall by rescaling the font metrics'
 * descent and ascent in proportion.
 */
package org.velreren.context.font;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class FontSizeLineHeightSpan implements LineHeightSpan {
    private final int fontSize;

    public FontSizeLineHeightSpan(int fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public void chooseHeight(CharSequence charSequence, int start, int end, int spanStartVertical, int lineHeight, Paint.FontMetricsInt fontMetricsInt) {
        int originHeight = fontMetricsInt.descent - fontMetricsInt.ascent;

        // Guards the division below against zero or inverted metrics.
        if (originHeight <= 0) {
            return;
        }

        float ratio = fontSize * 1.0f / originHeight;

        // Example: ascent -20 and descent 5 give a height of 25. With fontSize 20 the ratio is
        // 0.8, so descent becomes 4 and ascent -16, a total of 20.
        int newHeight = (int) Math.round(fontMetricsInt.descent * ratio);
        fontMetricsInt.descent = newHeight;
        fontMetricsInt.ascent = newHeight - fontSize;
    }
}
