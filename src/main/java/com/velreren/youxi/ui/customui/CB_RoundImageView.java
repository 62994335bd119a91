/*
 * An image view that clips its drawing to a rectangle with 12-pixel rounded corners, while keeping
 * the press animation of CB_MA_ImageView. onLayout caches the view's size, and onDraw builds the
 * clip path from it before the image is drawn.
 */
package com.velreren.youxi.ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角图片
 * <p>
 * 只能实现圆角的，很平滑的圆角
 */
public class CB_RoundImageView extends CB_MA_ImageView {

    public CB_RoundImageView(Context context) {
        this(context, null);
    }


    public CB_RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CB_RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // clipPath is not supported on hardware-accelerated canvases before API 18, so on older
        // devices this view is drawn in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    float width, height;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for onDraw; both stay 0 until the first layout, and while they are 0 no clipping
        // is applied.
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //设置圆角
        float leftRadius = 12;
        float rightRadius = 12;
        float bottomRadius = 12;
        float topRadius = 12;

        // Clips only when the view is larger than the corner radius in both directions; a view 10
        // pixels wide, for example, is drawn unclipped.
        if (width > topRadius && height > leftRadius) {
            // Path
            Path path = new Path();
            // 从左上角开始，顺时针绘制
            path.moveTo(topRadius, 0);
            path.lineTo(width - rightRadius, 0);
            // Each corner is a quadratic curve that uses the corner point as its control point,
            // which rounds off 12 pixels along each side.
            path.quadTo(width, 0, width, rightRadius);
            path.lineTo(width, height - bottomRadius);
            path.quadTo(width, height, width - bottomRadius, height);
            path.lineTo(leftRadius, height);
            path.quadTo(0, height, 0, height - leftRadius);
            path.lineTo(0, topRadius);
            path.quadTo(0, 0, topRadius, 0);
            // The clip must be set before super.onDraw so that the image is drawn inside it.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
