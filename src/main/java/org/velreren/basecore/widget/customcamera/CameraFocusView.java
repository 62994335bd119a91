/*
 * Draws a fixed-size square outline in green with a short tick at the middle of each edge,
 * pointing inward. The size given to the constructor sets both the measured dimensions and the
 * geometry that onMeasure computes for onDraw.
 */
package org.velreren.basecore.widget.customcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CameraFocusView extends View {
    private int size;

    private int halfSize;

    private int centerX;

    private int centerY;

    private Paint paint;


    public CameraFocusView(Context context, int size) {
        this(context);
        this.size = size;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFF00CC00);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize, paint);

        // Each tick runs size/10 pixels inward from 2px inside an edge midpoint. Integer division
        // makes ticks vanish for sizes below 10.
        canvas.drawLine(2.0f, getHeight() / 2, size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() - 2, getHeight() / 2, getWidth() - size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 2, 2.0f, getWidth() / 2, size / 10, paint);
        canvas.drawLine(getWidth() / 2, getHeight() - 2, getWidth() / 2, getHeight() - size / 10, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For size 100: centerX = centerY = 50 and halfSize = 48, so the square spans 2..98 and
        // the 3px stroke stays inside the 100x100 bounds.
        centerX = (int) (size / 2.0);
        centerY = (int) (size / 2.0);
        halfSize = (int) (size / 2.0) - 2;
        // The parent's measure specs are overridden, so the view is always size by size.
        setMeasuredDimension(size, size);
    }

    private CameraFocusView(Context context) {
        super(context);
    }

}
