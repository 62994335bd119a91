/*
 * Shrinks pager pages as they move away from the centre and shifts them sideways so that a shrunk
 * page stays against its neighbour. transformPage turns the page position into a scale between
 * minScale and 1, then derives a horizontal shift from the width lost to scaling.
 */
package org.velreren.basecore.widget.ultraviewpager.transformer;

import android.view.View;

public class PageScaleTransformer implements IBaseTransformer {

    private static final float DEFAULT_MIN_SCALE = 0.942f;

    private float minScale = DEFAULT_MIN_SCALE;

    public PageScaleTransformer() {
    }

    public PageScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View view, float position) {
        final float normalizedposition = (float) Math.abs(position);
        float scaleValue = minScale;
        if (Float.compare(position, -1) > 0 && Float.compare(position, 1) < 0) {
            if (Float.compare(position, 0) == 0) {
                scaleValue = 1;
            } else {
                // This blends linearly from full size at position 0 down to minScale at ±1. With
                // minScale 0.942 and position 0.5, the scale is 0.942 + 0.5 × 0.058 = 0.971.
                scaleValue = minScale + (1 - normalizedposition) * (1 - minScale);
            }
        } else {
            scaleValue = minScale;
        }
        view.setScaleX(scaleValue);
        view.setScaleY(scaleValue);
        if (Float.compare(scaleValue, 1) != 0) {
            final float width = view.getWidth();
            // The offset is half the width lost to scaling, truncated to an int. Width 1000 at
            // scale 0.971 gives 14, so a page on the right (position > 0) moves 14 left and a page
            // on the left moves 14 right.
            int offsetValue = (int) ((width - scaleValue * width) / 2);
            view.setTranslationX(position > 0 ? -offsetValue : offsetValue);
        } else {
            view.setTranslationX(0);
        }
    }
}
