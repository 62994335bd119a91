/*
 * A FrameLayout whose DrawTouchDelegate starts with a pending cover, so strokes appear on a
 * CoverView child added on the first drag. Drawing stays off until setDrawTouch(true).
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DrawTouchFrameLayout extends FrameLayout {


    /**
     * This field initializer runs right after the super constructor, so in every constructor the
     * delegate registers as this layout's touch listener.
     */
    DrawTouchDelegate touchDelegate = new DrawTouchDelegate(this, true);

    public DrawTouchFrameLayout(Context context) {
        super(context);
    }

    public DrawTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean cancelCover() {
        return touchDelegate.cancelCover();
    }

    /**
     * Re-arms the pending cover, so a CoverView removed by setDrawTouch(false) is added again on
     * the next drag.
     */
    public void restart() {
        touchDelegate.reset();
        touchDelegate.setCoverPending(true);
    }

    public void setDrawTouch(boolean enable) {
        touchDelegate.setDrawTouch(enable);
    }

    public void setInteractiveListener(final DrawTouchDelegate.IInteractiveListener listener) {
        touchDelegate.setInteractiveListener(listener);
    }

    public void setLayerCoverListener(DrawTouchDelegate.LayerCoverListener coverListener) {
        touchDelegate.setLayerCoverListener(coverListener);
    }

}
