/*
 * Draws a pill-shaped background: a rounded rectangle filled with a diagonal start-to-end gradient
 * and a cast shadow, inset from its bounds to leave room for the shadow, with an optional solid
 * square under its lower-right corner. updateBounds rebuilds the geometry and the shader lazily,
 * and only after a bounds change or a start or end color change has set boundsDirty. Track color
 * and shadow live on the two paints that initPaints sets up.
 */
package org.velreren.basecore.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.UiUtils;

/**
 * 可调色阴影背景
 */
public class ShadowGradientDrawable2 extends Drawable {


    /**
     * Packed ARGB defaults; the last goes to setShadowLayer, the others to the gradient and solid
     * paints.
     */
    private static final int DEFAULT_END_COLOR = -8902404;
    private static final int DEFAULT_START_COLOR = -3974401;
    private static final int DEFAULT_TRACK_COLOR = -8179716;
    private static final int DEFAULT_SHADOW_COLOR = 868309503;


    private final RectF bgRect = new RectF();
    private final RectF thumbRect = new RectF();
    private Paint gradientPaint;
    private Paint solidPaint;
    private int endColor;
    private int startColor;
    private int trackColor;
    private int shadowColor;
    private float radius;
    /** solid 背景是否可见*/
    private boolean thumbVisible;
    /** 阴影偏移*/
    private int shadowDy;
    private float shadowRadius;
    private ColorFilter colorFilter;
    private boolean boundsDirty;
    /**
     * The square's side is radius minus this, so its right edge stops thinPx short of bgRect's
     * right edge.
     */
    private final float thinPx;

    public ShadowGradientDrawable2() {
        endColor = DEFAULT_END_COLOR;
        startColor = DEFAULT_START_COLOR;
        trackColor = DEFAULT_TRACK_COLOR;
        shadowColor = DEFAULT_SHADOW_COLOR;
        thumbVisible = true;
        shadowDy = UiUtils.dpToPx(3f);
        shadowRadius = UiUtils.dpToPx(6f);
        thinPx = UiUtils.dpToPx(1f);
        gradientPaint = new Paint();
        solidPaint = new Paint();
        initPaints();
    }

    /**
     * Recomputes geometry only when dirty, then tells draw whether anything is visible. With
     * bounds 0,0,200,60, shadowRadius 6, shadowDy 3 and thinPx 1: bgRect is 6,9,194,51, radius is
     * 21 and thumbRect is 173,31,193,51.
     */
    private boolean updateBounds() {
        if (boundsDirty) {
            boundsDirty = false;
            Rect rect = getBounds();
            float left = rect.left + shadowRadius;
            float right = rect.right - shadowRadius;
            float top = rect.top + shadowRadius + shadowDy;
            float bottom = rect.bottom - shadowRadius - shadowDy;
            bgRect.set(left, top, right, bottom);

            radius = (bottom - top) * 0.5f;
            thumbRect.set(right - radius, bottom - (radius - thinPx), right - radius + (radius - thinPx),bottom);

            // The shader is only rebuilt here, which is why the start and end color setters mark
            // the bounds dirty.
            gradientPaint.setShader(new LinearGradient(left, top, right, bottom, startColor, endColor, Shader.TileMode.CLAMP));
        }
        // Bounds no wider than twice shadowRadius, or no taller than twice shadowRadius plus
        // shadowDy, leave bgRect empty, and draw then skips everything.
        return !bgRect.isEmpty();
    }

    private void initPaints() {
        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);
        gradientPaint.setStrokeWidth(0);
        // Reads the current shadowRadius and shadowDy, so every initPaints call, including the one
        // from setTrackColor, replaces any radius and offsets given to setShadow.
        gradientPaint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);

        solidPaint.setAntiAlias(true);
        solidPaint.setDither(true);
        solidPaint.setStrokeWidth(0);
        solidPaint.setColor(trackColor);
    }

    public int getEndColor() {
        return endColor;
    }

    public int getTrackColor() {
        return trackColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!updateBounds()){
            return;
        }
        // The square goes first, so the rounded rectangle paints over it and the square shows only
        // where the corner curves away.
        if (thumbVisible) {
            canvas.drawRect(thumbRect, solidPaint);
        }
        canvas.drawRoundRect(bgRect, radius, radius, gradientPaint);

    }

    public int getStartColor() {
        return startColor;
    }

    public boolean isThumbVisible() {
        return thumbVisible;
    }

    @Nullable
    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {
        // DO NOTHING
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    public void setEndColor(int color) {
        if (endColor == color){
            return;
        }
        endColor = color;
        boundsDirty = true;
        invalidateSelf();
    }

    public void setTrackColor(int color) {
        if (trackColor == color){
            return;
        }
        trackColor = color;
        initPaints();
        invalidateSelf();
    }

    public void setShadow(int color, float radiusDp, float xOffsetDp, float yOffsetDp){
        // Only the color is compared: the same color with a new radius or new offsets returns
        // without touching the shadow.
        if (shadowColor == color){
            return;
        }
        shadowColor = color;
        gradientPaint.clearShadowLayer();
        // Radius and offsets are converted from dp here, while the bgRect insets keep using the
        // stored shadowRadius and shadowDy.
        gradientPaint.setShadowLayer(UiUtils.dpToPx(radiusDp), UiUtils.dpToPx(xOffsetDp),
                UiUtils.dpToPx(yOffsetDp), shadowColor);
        invalidateSelf();
    }

    /**
     * Stored unconverted and without invalidating; the inset changes only after the next dirtying
     * change, and the paint shadow only after initPaints runs.
     */
    public void setShadowRadius(float dpValue){
        shadowRadius = dpValue;
    }

    public void setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
    }

    public void setThumbVisible(boolean visible){
        thumbVisible = visible;
    }

    public void setStartColor(int startColor) {
        if (this.startColor == startColor){
            return;
        }
        this.startColor = startColor;
        boundsDirty = true;
        invalidateSelf();
    }



    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boundsDirty = true;
    }

    /**
     * Both paints get the filter, so the square and the gradient are filtered alike.
     */
    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        gradientPaint.setColorFilter(colorFilter);
        solidPaint.setColorFilter(colorFilter);
    }
}
