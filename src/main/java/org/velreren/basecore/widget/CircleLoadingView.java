package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The pull-to-refresh circle: while the header is pulled, an arc grows with the part of the view
 * that shows (a full ring at the header threshold); once loading starts, the arc spins until it is
 * reset.
 */
public class CircleLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int paddingVertical;
    private int headerThresh;
    private int visibleHeight;
    private float rotation;
    private ValueAnimator spinner;

    public CircleLoadingView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF0BBE06);
    }

    public void setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
    }

    public void setHeaderThresh(int headerThresh) {
        this.headerThresh = headerThresh;
    }

    public void setLoadingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setVisibleHeight(int visibleHeight) {
        this.visibleHeight = Math.max(0, visibleHeight);
        invalidate();
    }

    public boolean isLoading() {
        return spinner != null && spinner.isRunning();
    }

    /** Shows the full ring, ready to spin. */
    public void prepareLoading() {
        visibleHeight = headerThresh;
        invalidate();
    }

    public void startLoading() {
        if (isLoading()) {
            return;
        }
        spinner = ValueAnimator.ofFloat(0f, 360f).setDuration(800);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinner.start();
    }

    public void resetLoading() {
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }
        rotation = 0;
        invalidate();
    }

    /** The share of a full ring drawn for the current pull: 0 unpulled, 1 at the threshold. */
    float getSweepFraction() {
        if (isLoading()) {
            return 0.75f;
        }
        int span = headerThresh - paddingVertical;
        if (span <= 0 || visibleHeight <= paddingVertical) {
            return 0f;
        }
        return Math.min(1f, (visibleHeight - paddingVertical) / (float) span);
    }

    @Override
    protected void onDetachedFromWindow() {
        resetLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float sweep = 360f * getSweepFraction();
        if (sweep <= 0) {
            return;
        }
        float stroke = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight() - 2 * paddingVertical) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = paddingVertical + stroke / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, rotation - 90f, sweep, false, paint);
    }
}
