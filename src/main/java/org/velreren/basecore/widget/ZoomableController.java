package org.velreren.basecore.widget;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Turns touch gestures into a zoom and pan transform of a view's content.
 */
public interface ZoomableController {

    interface Listener {
        void onTransformChanged(Matrix transform);
    }

    void setListener(Listener listener);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    float getScaleFactor();

    boolean isIdentity();

    /** The current transform, from content to view coordinates. */
    Matrix getTransform();

    /** Bounds of the image in view coordinates before any transform. */
    void setImageBounds(RectF imageBounds);

    void setViewBounds(RectF viewBounds);

    boolean onTouchEvent(MotionEvent event);
}
