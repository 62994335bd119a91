package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Zoom and pan by touch: one finger pans, two fingers pinch around their centre. The scale stays
 * between 1 and MAX_SCALE, and the image keeps covering the view where it is larger than the view
 * (centred where it is smaller). zoomToPoint animates to a given scale.
 */
public class AnimatedZoomableController implements ZoomableController {

    public static final int LIMIT_TRANSLATION_X = 1;
    public static final int LIMIT_TRANSLATION_Y = 2;
    public static final int LIMIT_SCALE = 4;
    public static final int LIMIT_ALL = LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y | LIMIT_SCALE;

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix transform = new Matrix();
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final RectF mapped = new RectF();
    private final float[] values = new float[9];
    private Listener listener;
    private boolean enabled;
    private ValueAnimator animator;
    private float lastX;
    private float lastY;
    private float lastSpan;

    public static AnimatedZoomableController newInstance(Context context) {
        return new AnimatedZoomableController();
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Disabling drops any zoom, so a new image starts unzoomed. */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            cancelAnimation();
            transform.reset();
            notifyTransform();
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public float getScaleFactor() {
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean isIdentity() {
        return transform.isIdentity();
    }

    @Override
    public Matrix getTransform() {
        return transform;
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        this.imageBounds.set(imageBounds);
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        this.viewBounds.set(viewBounds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelAnimation();
        }
        // Centre and mean distance of the pointers that stay down after this event.
        int leaving = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != leaving) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        if (count == 0) {
            return true;
        }
        float x = sumX / count;
        float y = sumY / count;
        float span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != leaving) {
                span += (float) Math.hypot(event.getX(i) - x, event.getY(i) - y);
            }
        }
        span /= count;
        if (action == MotionEvent.ACTION_MOVE) {
            transform.postTranslate(x - lastX, y - lastY);
            if (count > 1 && lastSpan > 0) {
                transform.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            limit(transform, LIMIT_ALL);
            notifyTransform();
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }

    /**
     * Animates to the given scale with imagePoint (in unzoomed view coordinates) brought under
     * viewPoint, then runs onAnimationComplete.
     */
    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint, int limitFlags, long durationMs,
                            final Runnable onAnimationComplete) {
        cancelAnimation();
        final Matrix target = new Matrix();
        target.setScale(scale, scale);
        target.postTranslate(viewPoint.x - imagePoint.x * scale, viewPoint.y - imagePoint.y * scale);
        limit(target, limitFlags);
        final float[] from = new float[9];
        final float[] to = new float[9];
        transform.getValues(from);
        target.getValues(to);
        final float[] now = new float[9];
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                for (int i = 0; i < 9; i++) {
                    now[i] = from[i] + (to[i] - from[i]) * fraction;
                }
                transform.setValues(now);
                notifyTransform();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    transform.set(target);
                    notifyTransform();
                    if (onAnimationComplete != null) {
                        onAnimationComplete.run();
                    }
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void notifyTransform() {
        if (listener != null) {
            listener.onTransformChanged(transform);
        }
    }

    private void limit(Matrix matrix, int flags) {
        if ((flags & LIMIT_SCALE) != 0) {
            matrix.getValues(values);
            float scale = values[Matrix.MSCALE_X];
            float limited = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
            if (limited != scale) {
                matrix.postScale(limited / scale, limited / scale, viewBounds.centerX(), viewBounds.centerY());
            }
        }
        matrix.mapRect(mapped, imageBounds);
        float dx = (flags & LIMIT_TRANSLATION_X) != 0 ? offset(mapped.left, mapped.right, viewBounds.left, viewBounds.right) : 0;
        float dy = (flags & LIMIT_TRANSLATION_Y) != 0 ? offset(mapped.top, mapped.bottom, viewBounds.top, viewBounds.bottom) : 0;
        matrix.postTranslate(dx, dy);
    }

    /** How far the image must move on one axis to be centred (if smaller) or to cover the view. */
    private static float offset(float imageStart, float imageEnd, float viewStart, float viewEnd) {
        if (imageEnd - imageStart < viewEnd - viewStart) {
            return (viewStart + viewEnd) / 2 - (imageStart + imageEnd) / 2;
        }
        if (imageStart > viewStart) {
            return viewStart - imageStart;
        }
        if (imageEnd < viewEnd) {
            return viewEnd - imageEnd;
        }
        return 0;
    }
}
