/*
 * Draws an image clipped into a rounded speech-bubble shape with a triangular arrow on the left or
 * right edge, then an overlay rectangle whose bottom rises as a percentage grows. Each setImage
 * method turns its input into a Bitmap, and updateShader wraps that bitmap in a BitmapShader. The
 * shader's matrix center-crops the image to the view size, and onSizeChanged repeats that step.
 * onDraw builds the bubble path inside the padding, fills it with the shader paint, then calls
 * drawOverlay. Shape sizes start from dp defaults that XML attributes can override during
 * construction.
 */
package com.velreren.youxi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.velreren.youxi.R;

public class BubbleImageView extends AppCompatImageView {

    /**
     * Values of arrowSide, read from the bubbleArrowSide attribute; onDraw only tests for
     * POSITION_LEFT, so any other number draws the right-side bubble.
     */
    private static final int POSITION_LEFT = 0;

    private static final int POSITION_RIGHT = 1;

    /**
     * Fill paint for the bubble, created by updateShader, so it exists only after a non-null
     * bitmap has been set.
     */
    private Paint bitmapPaint;

    private Bitmap bitmap;

    private BitmapShader shader;

    /**
     * Bitmap size cached by updateShader for the aspect-ratio test in updateMatrix.
     */
    private int bitmapWidth;

    private int bitmapHeight;

    private Matrix matrix;

    /**
     * Whole view size without padding, rebuilt in updateMatrix; the image is fitted to this area
     * while the bubble path is inset by padding.
     */
    private Rect bounds;


    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Field initializers run after the super constructor returns, so getContext() already works
     * here.
     */
    private int radius = dpToPx(10);

    /**
     * Y coordinate, measured from the view's top rather than the padded bounds, where the upper
     * corner of the arrow's base meets the bubble edge.
     */
    private int arrowOffset = dpToPx(40);

    /**
     * Horizontal depth of the arrow; the bubble body starts this far in from the arrow's side.
     */
    private int arrowSize = dpToPx(20);

    /**
     * Distance below arrowOffset of the arrow base's lower corner, while arrowUpperOffset lifts
     * the tip above arrowOffset. With the defaults the base runs from 40dp to 60dp and the tip
     * sits level with 40dp, which gives the arrow a flat top edge.
     */
    private int arrowLowerOffset = dpToPx(20);

    private int arrowUpperOffset = 0;

    private int arrowSide = POSITION_LEFT;

    /**
     * Percent of the view height cut from the bottom of the overlay rectangle; setPercent does not
     * clamp it.
     */
    private int percent = 0;

    private boolean progressVisible = true;

    private boolean showShadow = true;

    private Paint overlayPaint;

    /**
     * The cast truncates: 10dp at a density of 2.75 is 27.5 pixels, stored as 27.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        overlayPaint = new Paint();
    }

    /**
     * Runs after the bubble fill and uses the full view size, not the padded bounds that onDraw
     * uses.
     */
    private void drawOverlay(Canvas canvas, int radius) {
        overlayPaint.setAntiAlias(true);
        overlayPaint.setStyle(Paint.Style.FILL);
        if (showShadow) {
            overlayPaint.setColor(Color.parseColor("#00000000"));
            // The rectangle skips the arrow strip on the arrow's side and loses percent of the
            // height at the bottom: in a 200px tall view with percent 25, its bottom is 200 - 50 =
            // 150, and at 100 it is empty.
            Rect rect = arrowSide == POSITION_LEFT ? new Rect(arrowSize, 0, getWidth(), getHeight() - (getHeight() * percent / 100)) : new Rect(0, 0, getWidth() - arrowSize, getHeight() - (getHeight() * percent / 100));
            canvas.drawRoundRect(new RectF(rect), radius, radius, overlayPaint);
        }
        if (progressVisible) {
            overlayPaint.setTextSize(30);
            overlayPaint.setColor(Color.parseColor("#FFFFFF"));
            overlayPaint.setStrokeWidth(2);

            String text = "100%";
            Rect bounds;
            if (arrowSide == POSITION_LEFT) {
                bounds = new Rect(arrowSize, 0, 0, 0);
                int width = (getWidth() - arrowSize) / 2;
            } else {
                bounds = new Rect(arrowSize, 0, 0, 0);
                int offset = getWidth() / 2;
            }
            overlayPaint.getTextBounds(text, 0, 4, bounds);
        }
    }

    /**
     * Returns null for a null drawable, or when allocation runs out of memory. A BitmapDrawable
     * hands back its own bitmap. A ColorDrawable becomes a 1x1 bitmap that the CLAMP shader
     * stretches over the whole bubble. Anything else is rendered at its intrinsic size, or at 1
     * pixel in any dimension that has no intrinsic size.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                // createBitmap rejects sizes below 1, and getIntrinsicWidth/Height return -1 for
                // drawables without a size, so both are clamped.
                bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            // Bounds must match the canvas, or the drawable paints at whatever bounds it last had.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Called from the constructor; without an AttributeSet every field keeps its dp default.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            Context context = this.getContext();
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BubbleImageView);
            this.radius = (int) ta.getDimension(R.styleable.BubbleImageView_bubbleRadius, this.radius);
            this.arrowLowerOffset = (int) ta.getDimension(R.styleable.BubbleImageView_bubbleArrowOffsetLower, this.arrowLowerOffset);
            this.arrowUpperOffset = (int) ta.getDimension(R.styleable.BubbleImageView_bubbleArrowOffsetUpper, this.arrowUpperOffset);
            this.arrowOffset = (int) ta.getDimension(R.styleable.BubbleImageView_bubbleArrowOffsetInside, this.arrowOffset);
            // When bubbleArrowSize is missing, arrowSize falls back to the radius read just above,
            // not to its own 20dp default.
            this.arrowSize = (int) ta.getDimension(R.styleable.BubbleImageView_bubbleArrowSize, this.radius);
            this.arrowSide = ta.getInt(R.styleable.BubbleImageView_bubbleArrowSide, this.arrowSide);
            this.progressVisible = ta.getBoolean(R.styleable.BubbleImageView_progressVisible, this.progressVisible);
            this.showShadow = ta.getBoolean(R.styleable.BubbleImageView_showShadow, this.showShadow);
            // Recycling returns the TypedArray for reuse, so it must not be read after this call.
            ta.recycle();
        }
    }

    /**
     * Does nothing while bitmap is null, so the previous shader and paint stay in place.
     */
    private void updateShader() {
        if (null == bitmap) {
            return;
        }
        // CLAMP repeats edge pixels wherever the scaled image does not cover the path, which also
        // lets a 1x1 color bitmap fill the whole bubble.
        shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // The matrix depends on the view size, so it is computed here and computed again whenever
        // onSizeChanged runs.
        updateMatrix();
        invalidate();
    }

    /**
     * Center-crop: scales the bitmap uniformly until it covers the view, then centers the part
     * that overflows.
     */
    private void updateMatrix() {
        matrix = new Matrix();
        matrix.set(null);

        float scale;
        float dx = 0;
        float dy = 0;
        // Before the first layout this is 0x0 and the scale becomes 0; onSizeChanged calls
        // updateShader again once the real size is known.
        bounds = new Rect(0, 0, this.getRight() - this.getLeft(), this.getBottom() - this.getTop());
        // Compares aspect ratios by cross-multiplying instead of dividing. For a 400x200 bitmap in
        // a 300x300 view, 120000 > 60000, so scale = 300/200 = 1.5, the scaled width is 600, and
        // dx = (300 - 600) / 2 = -150.
        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = (float) bounds.height() / (float) bitmapHeight;
            dx = (bounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            // The bitmap is relatively taller, so it is fitted to the width and centered
            // vertically.
            scale = (float) bounds.width() / (float) bitmapWidth;
            dy = (bounds.height() - bitmapHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // Each offset has 0.5 added and is truncated to whole pixels.
        matrix.postTranslate(
                (int) (dx + 0.5f),
                (int) (dy + 0.5f));
        shader.setLocalMatrix(matrix);
    }

    /**
     * Appends a clockwise outline. It runs along the top edge, round the top-right and
     * bottom-right corners and along the bottom edge. It then rounds the bottom-left corner,
     * climbs the body edge through the arrow (base bottom, tip, base top) and closes round the
     * top-left corner. onDraw passes a fresh Path on each call.
     */
    public void buildLeftBubblePath(RectF bounds, Path path) {
        path.moveTo(this.radius + this.arrowSize, bounds.top);
        path.lineTo(bounds.width(), bounds.top);
        // arcTo angles are in degrees, clockwise on screen from the positive x axis; starting at
        // 270 (the top of the oval) and sweeping 90 rounds the top-right corner.
        path.arcTo(new RectF(bounds.right - (this.radius * 2), bounds.top, bounds.right, bounds.top + (this.radius * 2)), 270, 90);
        path.lineTo(bounds.right, bounds.top);
        path.arcTo(new RectF(bounds.right - (this.radius * 2), bounds.bottom - (this.radius * 2), bounds.right, bounds.bottom), 0, 90);
        path.lineTo(bounds.left + this.arrowSize, bounds.bottom);
        path.arcTo(new RectF(bounds.left + this.arrowSize, bounds.bottom - (this.radius * 2), bounds.left + this.arrowSize + (this.radius * 2), bounds.bottom), 90, 90);
        path.lineTo(bounds.left + this.arrowSize, arrowOffset + arrowLowerOffset); //Arrow bottom
        path.lineTo(bounds.left, arrowOffset - arrowUpperOffset); //Arrow start point
        path.lineTo(bounds.left + this.arrowSize, arrowOffset); //Arrow end point
        path.lineTo(bounds.left + this.arrowSize, bounds.top);
        path.arcTo(new RectF(bounds.left + this.arrowSize, bounds.top, bounds.left + this.arrowSize + (this.radius * 2), bounds.top + (this.radius * 2)), 180, 90);
        path.close();

    }

    /**
     * Mirror of buildLeftBubblePath: the body stops arrowSize short of the right edge, the arrow
     * tip touches bounds.right, and the outline passes the arrow from top to bottom.
     */
    public void buildRightBubblePath(RectF bounds, Path path) {
        path.moveTo(this.radius, bounds.top);
        path.lineTo(bounds.width(), bounds.top);
        path.arcTo(new RectF(bounds.right - (this.radius * 2) - this.arrowSize, bounds.top, bounds.right - this.arrowSize, bounds.top + (this.radius * 2)), 270, 90);
        path.lineTo(bounds.right - this.arrowSize, arrowOffset); //Arrow end point
        path.lineTo(bounds.right, arrowOffset - arrowUpperOffset); //Arrow start point
        path.lineTo(bounds.right - this.arrowSize, arrowOffset + arrowLowerOffset); //Arrow bottom
        path.lineTo(bounds.right - this.arrowSize, bounds.height() - this.radius);
        path.arcTo(new RectF(bounds.right - (this.radius * 2) - this.arrowSize, bounds.bottom - (this.radius * 2), bounds.right - this.arrowSize, bounds.bottom), 0, 90);
        path.lineTo(bounds.left, bounds.bottom);
        path.arcTo(new RectF(bounds.left, bounds.bottom - (this.radius * 2), bounds.left + (this.radius * 2), bounds.bottom), 90, 90);
        path.lineTo(bounds.left, bounds.top);
        path.arcTo(new RectF(bounds.left, bounds.top, bounds.left + (this.radius * 2), bounds.top + (this.radius * 2)), 180, 90);
        path.close();

    }

    /**
     * postInvalidate schedules a redraw and may be called from any thread; setPercent and
     * setProgressVisible do the same.
     */
    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so without a drawable nothing is drawn, and otherwise the
        // shader fill replaces the normal ImageView drawing.
        if (getDrawable() == null) {
            return;
        }

        // Bounds in the view's own coordinates, inset by padding; the path is rebuilt on every
        // draw.
        RectF bounds = new RectF(
                this.getPaddingLeft(),     //left
                this.getPaddingTop(),      //top
                this.getRight() - this.getLeft() - this.getPaddingRight(),  //right
                this.getBottom() - this.getTop() - this.getPaddingBottom() //bottom
        );
        Path path = new Path();
        if (this.arrowSide == POSITION_LEFT) {
            this.buildLeftBubblePath(bounds, path);
        } else {
            this.buildRightBubblePath(bounds, path);
        }
        canvas.drawPath(path, bitmapPaint);
        drawOverlay(canvas, radius);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the shader to the new size, replacing the 0 scale that a pre-layout image gets.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // super runs first so the ImageView holds the new image before the shader is rebuilt.
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // toBitmap can return null, and updateShader then keeps the previous shader.
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // super resolves the resource, so the resulting drawable is read back with getDrawable().
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    public void setPercent(int percent) {
        this.percent = percent;
        this.postInvalidate();
    }

    public void setProgressVisible(boolean show) {
        this.progressVisible = show;
        this.postInvalidate();
    }
}
