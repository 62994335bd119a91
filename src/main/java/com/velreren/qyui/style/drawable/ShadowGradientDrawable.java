/*
 * Paints a rectangle, rounded rectangle, per-corner rounded path or circle as an Android Drawable,
 * with a solid or linear-gradient fill, an optional centered stroke and a Paint shadow layer. All
 * settings live in a ShadowState that getConstantState hands out and newDrawable shares, until
 * mutate gives this drawable its own copy. Setters write the state, update the live paints and
 * raise boundsDirty or pathDirty. draw then calls updateBounds and updatePath lazily to rebuild
 * the shape rectangle, the gradient shader, the path and, when padding and a shadow color are both
 * set, an offscreen bitmap. Static helpers build one through Builder and install it as a view
 * background on a software layer.
 */
package com.velreren.qyui.style.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShadowGradientDrawable extends Drawable implements IShadowGradientDrawable {

    /**
     * Marks int shape codes; only 1, the rectangle, has its own branch in draw, and every other
     * value is drawn as a circle.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Shape {}

    /**
     * Starts with a left-to-right orientation and no colors, so applyState leaves the fill paint
     * transparent, creates no stroke paint, and opaque and visible stay false.
     */
    public ShadowGradientDrawable() {
        this(new ShadowState(GradientDrawable.Orientation.LEFT_RIGHT, null), null);
    }

    private ShadowGradientDrawable(@Shape int shape, @ColorInt int color, int cornerRadius, @ColorInt int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        this(shape, cornerRadius, shadowColor, shadowRadius, shadowDx, shadowDy);
        setColor(color);
    }

    private ShadowGradientDrawable(@Shape int shape, int[] colors, int cornerRadius, @ColorInt int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        this(shape, cornerRadius, shadowColor, shadowRadius, shadowDx, shadowDy);
        setColors(colors);
    }

    private ShadowGradientDrawable(@Shape int shape, int cornerRadius, @ColorInt int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        setShape(shape);
        setCornerRadius(cornerRadius);
        setShadow(shadowRadius, shadowDx, shadowDy, shadowColor);
    }


    /**
     * Shared with every drawable made from the same constant state until mutate replaces it with a
     * copy.
     */
    private ShadowState state;
    /**
     * Created lazily by setShadow or applyState; its own color is transparent, so what it adds is
     * its shadow layer.
     */
    private Paint shadowPaint;
    /**
     * Stays null until a stroke is set; draw and isOpaqueFill treat null as having no stroke.
     */
    private Paint strokePaint = null;
    /**
     * Carries the drawable alpha and color filter for the saveLayer path in draw.
     */
    private Paint alphaPaint;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorFilter colorFilter;

    @Override
    public void setAlpha(int alpha) {
        // Only stores the value; draw folds it into the paint alphas through scaleAlpha, or into
        // alphaPaint when a layer is used. An equal value skips invalidation.
        if (alpha != this.alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Compared by reference, so passing the same filter object again does not redraw.
        if (colorFilter != this.colorFilter) {
            this.colorFilter = colorFilter;
            invalidateSelf();
        }
    }

    @Override
    @Nullable
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public int getOpacity() {
        // Reports OPAQUE only when the drawable alpha is 255, the state flags say the shape covers
        // its bounds and isOpaqueFill agrees. For example, a rectangle with radius 0, fill
        // 0xFF336699 and no stroke is opaque, while the same rectangle with radius 4 is
        // translucent.
        return (alpha == 255) && state.opaque && isOpaqueFill() ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }

    public static void applyCornerShadow(View view, int rid, @ColorInt int shadowColor, int shadowRadius,
            int shadowDx, int shadowDy) {
        ShadowGradientDrawable.Builder builder = new ShadowGradientDrawable.Builder();

        // The eight values are x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, in the order Path.addRoundRect reads them, so the top-left corner gets radius
        // 10 and the other three get 5. No fill color is set, so the fill paint stays transparent.
        float[] radii = {10, 10, 5, 5, 5, 5, 5, 5};
        Drawable drawable = builder.setCornerRadii(radii).setShadow(shadowRadius, shadowDx, shadowDy, shadowColor).build();
        // Shadow layers on shape paints need software rendering on older Android releases, so the
        // view is moved to a software layer before the background is set.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * Gives the view a solid rounded background with a shadow. No padding is set, so hasShadow
     * stays false and draw paints the shadow straight to the canvas instead of through the cached
     * bitmap.
     */
    public static void applyColorShadow(View view, @ColorInt int fillColor,
            int cornerRadius, @ColorInt int shadowColor, int shadowRadius,
            int shadowDx, int shadowDy) {
        Drawable drawable = new Builder()
                .setCornerRadius(cornerRadius)
                .setShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
                .setColor(fillColor)
                .build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * Same as applyColorShadow plus a shape code; for any shape other than 1 the corner radius is
     * ignored and a circle is drawn.
     */
    public static void applyShapeShadow(View view, @Shape int shape, @ColorInt int fillColor,
            int cornerRadius, @ColorInt int shadowColor, int shadowRadius,
            int shadowDx, int shadowDy) {
        Drawable drawable = new Builder()
                .setShape(shape)
                .setColor(fillColor)
                .setCornerRadius(cornerRadius)
                .setShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
                .build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * setColors clears any solid color, so updateBounds makes the fill paint black and puts a
     * LinearGradient in the default left-to-right orientation on it.
     */
    public static void applyGradientShadow(View view, int[] colors,
            int cornerRadius, @ColorInt int shadowColor, int shadowRadius,
            int shadowDx, int shadowDy) {
        Drawable drawable = new Builder()
                .setColors(colors)
                .setCornerRadius(cornerRadius)
                .setShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
                .build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * Installs any drawable the same way, including the move to a software layer.
     */
    public static void applyBackground(View view, Drawable drawable) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * Set by padding, colors, orientation, bounds, level and applyState; updateBounds recomputes
     * shapeRect and the shader only while it is true.
     */
    private boolean boundsDirty;
    /**
     * Makes updatePath rebuild the per-corner path on the next draw or outline request.
     */
    private boolean pathDirty;
    /**
     * Makes mutate copy the state only once.
     */
    private boolean mutated;
    /**
     * Offscreen copy of the painted shape, sized to the bounds; allocated only while hasShadow is
     * true.
     */
    private Bitmap shadowBitmap;
    private Paint bitmapPaint;
    /**
     * Set by updateBounds; tells draw to repaint shadowBitmap before drawing it.
     */
    private boolean bitmapDirty;

    @Override
    public void setShadow(float shadowRadius, float shadowDx, float shadowDy, @ColorInt int shadowColor) {
        // Stores the values in the state, then mirrors them into shadowPaint. A transparent color
        // leaves any shadow layer already on the paint in place, but draw checks state.shadowColor
        // and then skips the shadow paint.
        state.setShadow(shadowRadius, shadowDx, shadowDy, shadowColor);
        if (shadowPaint == null) {
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(Color.TRANSPARENT);
            shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        }
        if (shadowColor != Color.TRANSPARENT) {
            shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }

        invalidateSelf();
    }

    @Override
    public boolean hasShadow() {
        // True only when the shadow color is not transparent and setShadowPadding gave at least
        // one positive side with none negative.
        return state.hasShadow();
    }

    /**
     * The padding shrinks shapeRect inside the bounds, leaving room for the shadow, and turns on
     * the bitmap cache through hasShadow. No invalidation is raised here, so the change shows on
     * the next draw that runs updateBounds.
     */
    public void setShadowPadding(int left, int top, int right, int bottom) {
        state.setPadding(left, top, right, bottom);
        boundsDirty = true;
    }

    /**
     * getIntrinsicWidth and getIntrinsicHeight return these values as they are; -1 means no
     * intrinsic size.
     */
    public void setIntrinsicSize(int width, int height) {
        state.setIntrinsicSize(width, height);
        pathDirty = true;
        invalidateSelf();
    }

    @Override
    public void setShape(@Shape int shape) {
        // updateFlags also recomputes opaque, since only shape 1 can be opaque.
        state.setShape(shape);
        pathDirty = true;
        invalidateSelf();
    }

    @Override
    public void setColor(@ColorInt int color) {
        // Storing a single-state list clears gradientColors in the state. The fill paint is set at
        // once, so no state lookup is needed before the next draw.
        state.setSolidColor(ColorStateList.valueOf(color));
        fillPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setColors(@ColorInt int[] colors) {
        // Clearing the solid color leaves the fill paint color to updateBounds, which sets it to
        // black after building the gradient shader; boundsDirty makes that happen on the next
        // draw.
        state.setColors(colors);
        boundsDirty = true;

        invalidateSelf();
    }

    @Override
    public void setOrientation(GradientDrawable.Orientation orientation) {
        // Only the gradient start and end points depend on it, so boundsDirty is enough.
        state.orientation = orientation;
        boundsDirty = true;
        invalidateSelf();
    }

    @Override
    @Nullable
    public ColorStateList getColor() {
        // Null once setColors has been called; the gradient is not reported here.
        return state.solidColor;
    }

    @Override
    public void setCornerRadius(float radius) {
        // Negative values are clamped to 0 in the state and the per-corner radii are dropped, so
        // draw uses drawRoundRect or drawRect.
        state.setCornerRadius(radius);
        pathDirty = true;
        invalidateSelf();
    }

    @Override
    public void setCornerRadii(float[] radii) {
        // A null array also resets the single radius to 0; draw uses the path only when the array
        // has exactly eight values.
        state.setCornerRadii(radii);
        pathDirty = true;
        invalidateSelf();
    }

    @Override
    public void setStroke(int strokeWidth, @ColorInt int strokeColor) {
        // Records width and color in the state so copies keep them, then updates the live paint. A
        // width of 0 still creates the paint, but draw only strokes when the width is above 0.
        state.setStroke(strokeWidth, ColorStateList.valueOf(strokeColor));
        updateStroke(strokeWidth, strokeColor);
    }

    public void setStrokeColors(int strokeWidth, @Nullable ColorStateList strokeColors) {
        state.setStroke(strokeWidth, strokeColors);
        // Picks the color for the current drawable state, or 0 (transparent) when the list is null
        // or no entry matches.
        int strokeColor = strokeColors != null ? strokeColors.getColorForState(getState(), 0) : 0;
        updateStroke(strokeWidth, strokeColor);
    }


    /**
     * Creates the stroke paint on first use in STROKE style; updateBounds later insets shapeRect
     * by half its width.
     */
    private void updateStroke(int strokeWidth, int strokeColor) {
        if (strokePaint == null) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
        }

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        invalidateSelf();
    }

    @Override
    public Drawable get() {
        return this;
    }

    /**
     * Wraps a single drawable and forwards each call to it at once. build returns that same
     * instance every time, and later setter calls on the Builder still change it.
     */
    public static class Builder {

        private ShadowGradientDrawable drawable;

        public Builder() {
            drawable = new ShadowGradientDrawable();
        }

        public ShadowGradientDrawable build() {
            return drawable;
        }

        public Builder setColor(@ColorInt int color) {
            drawable.setColor(color);
            return this;
        }

        public Builder setColors(int[] colors) {
            drawable.setColors(colors);
            return this;
        }

        public Builder setShadow(int shadowRadius, int shadowDx, int shadowDy, @ColorInt int shadowColor) {
            drawable.setShadow(shadowRadius, shadowDx, shadowDy, shadowColor);
            return this;
        }

        public Builder setShape(@Shape int shape) {
            drawable.setShape(shape);
            return this;
        }

        /**
         * The int radius is widened to float and replaces any per-corner radii.
         */
        public Builder setCornerRadius(int radius) {
            drawable.setCornerRadius(radius);
            return this;
        }

        public Builder setCornerRadii(float[] radii) {
            drawable.setCornerRadii(radii);
            return this;
        }

        public Builder setStroke(int width, @ColorInt int color) {
            drawable.setStroke(width, color);
            return this;
        }

    }


    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // shapeRect and the corner path both depend on the bounds, so both are marked for rebuild.
        pathDirty = true;
        boundsDirty = true;
    }

    @Override
    protected boolean onLevelChange(int level) {
        super.onLevelChange(level);
        // Returns true on every level change and makes the next draw rebuild bounds and path.
        boundsDirty = true;
        pathDirty = true;
        invalidateSelf();
        return true;
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Resolves fill and stroke colors for the new state set, using 0 when no entry matches,
        // and invalidates only if a paint color really changed. The fill is skipped when a
        // gradient has replaced the solid color.
        boolean changed = false;

        if (state.solidColor != null) {
            final int color = state.solidColor.getColorForState(stateSet, 0);
            if (fillPaint.getColor() != color) {
                fillPaint.setColor(color);
                changed = true;
            }
        }

        if (strokePaint != null && state.strokeColor != null) {
            final int strokeStateColor = state.strokeColor.getColorForState(stateSet, 0);
            if (strokePaint.getColor() != strokeStateColor) {
                strokePaint.setColor(strokeStateColor);
                changed = true;
            }
        }

        if (changed) {
            invalidateSelf();
            return true;
        }

        return false;
    }

    @Override
    public boolean isStateful() {
        // Reports stateful when either color list has state-specific entries, so state changes
        // reach onStateChange.
        return super.isStateful()
                || (state.solidColor != null && state.solidColor.isStateful())
                || (state.strokeColor != null && state.strokeColor.isStateful());
    }

    @Nullable
    @Override
    public ConstantState getConstantState() {
        // Returns the live state; a drawable created from it shares the same object until one of
        // them calls mutate.
        return state;
    }

    @Override
    @NonNull
    public Drawable mutate() {
        // super.mutate returns this for the base Drawable class. The copy is made once, then
        // applyState rebuilds the paints from it.
        if (!mutated && super.mutate() == this) {
            state = new ShadowState(state);
            applyState(null);
            mutated = true;
        }
        return this;
    }

    /**
     * Used by newDrawable; it keeps the given state object without copying it and derives the
     * paints from it.
     */
    private ShadowGradientDrawable(@NonNull ShadowState state, @Nullable Resources res) {
        this.state = state;
        applyState(res);
    }


    /**
     * Bounds minus padding and half the stroke width, recomputed in updateBounds and used by the
     * shader, path, shapes and layer bounds.
     */
    private RectF shapeRect = new RectF();
    /**
     * Per-corner rounded rectangle, rebuilt in updatePath from shapeRect and state.cornerRadii.
     */
    private final Path path = new  Path();

    /**
     * Opaque when the stroke (if stroking) and the gradient or fill color are opaque.
     */
    private boolean isOpaqueFill() {
        // A negative width means no stroke was set. A gradient fill counts as opaque here because
        // updateFlags already requires every gradient color to be opaque before state.opaque can
        // be true.
        return ((state.strokeWidth < 0 || strokePaint == null || isOpaqueColor(strokePaint.getColor()))
                && (state.gradientColors != null || isOpaqueColor(fillPaint.getColor())));
    }

    static boolean isOpaqueColor(int color) {
        // Tests the top alpha byte: 0xFF336699 gives true and 0x80FFFFFF gives false.
        return (((color >> 24) & 0xFF) == 255);
    }

    private int scaleAlpha(int alpha) {
        // Multiplies by the drawable alpha with a rounding step so that 255 leaves the input
        // unchanged. With this.alpha 255 the factor is 256 and 200 maps to 200; with 128 the
        // factor is 129 and 200 maps to 200*129>>8 = 100.
        return (alpha * (this.alpha + (this.alpha >> 7))) >> 8;
    }

    /**
     * Holds every setting a copy of the drawable needs; the paints, dirty flags and bitmap stay in
     * the drawable.
     */
    static final class ShadowState extends ConstantState {
        private int changingConfigurations;
        // 1 is a rectangle, 2 an oval
        private int shape = 1;
        private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        public ColorStateList solidColor;
        public int[] gradientColors;

        private ColorStateList strokeColor;
        private int strokeWidth = -1; // if >= 0 use stroking.
        private float cornerRadius;
        private float[] cornerRadii;
        public int intrinsicWidth = -1, intrinsicHeight = -1;
        /**
         * Derived by updateFlags: true only for shape 1 with no corner rounding and either a fully
         * opaque gradient or a solid list.
         */
        public boolean opaque;
        /**
         * True when a solid list is set or every gradient color is opaque; getOutline uses it to
         * decide whether the outline is shown.
         */
        public boolean visible;

        public float shadowDy;
        public float shadowDx;
        @ColorInt
        private int shadowColor = Color.TRANSPARENT;
        public float shadowRadius;

        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private boolean hasPadding;

        public void setCornerRadii(@Nullable float[] radii) {
            // The array is stored by reference, so later writes by the caller change the corners
            // once the path is rebuilt.
            cornerRadii = radii;
            if (radii == null) {
                cornerRadius = 0;
            }
            updateFlags();
        }

        public void setCornerRadius(float radius) {
            cornerRadius = radius < 0 ? 0 : radius;
            cornerRadii = null;
            updateFlags();
        }

        public void setColors(@Nullable int[] colors) {
            // Stored by reference. An empty array counts as visible in updateFlags, because the
            // opacity loop has nothing to reject.
            gradientColors = colors;
            solidColor = null; // if colors are set, clear the solid color
            updateFlags();
        }

        public void setShadow(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
            // Only stores the values; setShadow and applyState mirror them into the shadow paint.
            this.shadowRadius = shadowRadius;
            this.shadowDx = shadowDx;
            this.shadowDy = shadowDy;
            this.shadowColor = shadowColor;
        }

        public void setPadding(int left, int top, int right, int bottom) {
            // hasShadow needs this flag. All four sides must be non-negative and at least one
            // non-zero: (0,0,0,0) and (-1,4,4,4) give false, (0,8,0,0) gives true. The values are
            // stored even when the flag is false.
            hasPadding = left >= 0 && right >= 0 && bottom >= 0 && top >= 0;
            hasPadding = hasPadding && (left != 0 || top != 0 || right != 0 || bottom != 0);
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
        }

        public void setShape(@Shape int shape) {
            this.shape = shape;
            updateFlags();
        }

        public void setIntrinsicSize(int width, int height) {
            intrinsicWidth = width;
            intrinsicHeight = height;
        }

        public void setSolidColor(@Nullable ColorStateList color) {
            // Clearing the gradient here, and the solid color in setColors, keeps solid and
            // gradient fills from being set together.
            gradientColors = null;
            solidColor = color;
            updateFlags();
        }

        public void setStroke(int width, @Nullable ColorStateList colorStateList) {
            strokeWidth = width;
            strokeColor = colorStateList;
            updateFlags();
        }

        public boolean hasShadow() {
            return (shadowColor != Color.TRANSPARENT) && hasPadding;
        }

        public ShadowState(GradientDrawable.Orientation orientation, int[] gradientColors) {
            this.orientation = orientation;
            // setColors also clears solidColor and computes the flags for the first colors.
            setColors(gradientColors);
        }

        public ShadowState(ShadowState state) {
            changingConfigurations = state.changingConfigurations;
            shape = state.shape;
            orientation = state.orientation;
            solidColor = state.solidColor;
            if (state.gradientColors != null) {
                // Arrays are cloned so the copy and the original do not share them; the color
                // lists are shared.
                gradientColors = state.gradientColors.clone();
            }
            strokeColor = state.strokeColor;
            strokeWidth = state.strokeWidth;
            cornerRadius = state.cornerRadius;
            if (state.cornerRadii != null) {
                cornerRadii = state.cornerRadii.clone();
            }
            intrinsicWidth = state.intrinsicWidth;
            intrinsicHeight = state.intrinsicHeight;
            opaque = state.opaque;
            visible = state.visible;

            shadowDy = state.shadowDy;
            shadowDx = state.shadowDx;
            shadowColor = state.shadowColor;
            shadowRadius = state.shadowRadius;

            paddingLeft = state.paddingLeft;
            paddingTop = state.paddingTop;
            paddingRight = state.paddingRight;
            paddingBottom = state.paddingBottom;
            hasPadding = state.hasPadding;
        }

        private void updateFlags() {
            // Starts from false and returns early on the first translucent gradient color, or when
            // no fill is set at all. Colors {0xFF000000, 0x80FFFFFF} leave both flags false, while
            // a solid list on shape 1 with radius 0 and no radii makes both true.
            opaque = visible = false;
            if (gradientColors != null) {
                for (int i = 0; i < gradientColors.length; i++) {
                    if (!isOpaqueColor(gradientColors[i])) {
                        return;
                    }
                }
            } else if (solidColor == null) {
                return;
            }
            visible = true;
            opaque = (shape == 1 && cornerRadius <= 0 && cornerRadii == null);
        }

        @Override
        public int getChangingConfigurations() {
            // ColorStateList.getChangingConfigurations exists only from API 23, so older releases
            // report 0.
            if (Build.VERSION.SDK_INT >= 23) {
                final int strokeConfigs = strokeColor != null ? strokeColor.getChangingConfigurations() : 0;
                final int stateConfigs = solidColor != null ? solidColor.getChangingConfigurations() : 0;
                return changingConfigurations | strokeConfigs | stateConfigs;
            }
            return 0;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            // The new drawable shares this very state object.
            return new ShadowGradientDrawable(this, null);
        }

    }

    /**
     * Rebuilds the paints from the state after construction or mutate. The fill is transparent
     * when no fill is set and black when only a gradient is set, because updateBounds later puts
     * the gradient shader on it. A stroke paint is recreated only for a width of 0 or more, and
     * boundsDirty makes the next draw recompute shapeRect, the shader and the bitmap.
     */
    private void applyState(Resources r) {
        if (state.solidColor != null) {
            final int colorForState = state.solidColor.getColorForState(getState(), 0);
            fillPaint.setColor(colorForState);
        } else {
            if (state.gradientColors == null) {
                fillPaint.setColor(Color.TRANSPARENT);
            } else {
                fillPaint.setColor(Color.BLACK);
            }
        }

        if (state.strokeWidth >= 0) {
            // initialize the paint for the stroke.
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(state.strokeWidth);
            if (state.strokeColor != null) {
                int color = state.strokeColor.getColorForState(getState(), Color.TRANSPARENT);
                strokePaint.setColor(color);
            }
        }

        if (shadowPaint == null) {
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(Color.TRANSPARENT);
            shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        }
        if (state.shadowColor != Color.TRANSPARENT) {
            shadowPaint.setShadowLayer(state.shadowRadius, state.shadowDx, state.shadowDy, state.shadowColor);
        }

        this.boundsDirty = true;
        state.updateFlags();
    }


    /**
     * Does the rebuild only while boundsDirty is set, but always returns whether shapeRect is
     * non-empty, so draw can call it every frame. Bounds 0,0,100,60 with a 4 px stroke and padding
     * 8 on each side give shapeRect 10,10,90,50; padding wider than the bounds gives an empty rect
     * and nothing is drawn.
     */
    private boolean updateBounds() {
        if (boundsDirty) {
            boundsDirty = false;
            final Paint strokePaint = this.strokePaint;
            final Rect bounds = getBounds();

            // A stroke is centered on its outline, so half its width is kept inside to stop it
            // being clipped at the bounds.
            final float inset = strokePaint == null ? 0 : strokePaint.getStrokeWidth() * 0.5f;
            shapeRect.set(bounds.left + inset + state.paddingLeft,
                    bounds.top + inset + state.paddingTop,
                    bounds.right - inset - state.paddingRight,
                    bounds.bottom - inset - state.paddingBottom);

            if (hasShadow() && (bounds.width() > 0 && bounds.height() > 0)) {
                // The bitmap is reallocated only when the bounds differ from the ones it was sized
                // for, but it is marked for repaint on every pass that gets here.
                if (!cachedBounds.equals(bounds) || null == shadowBitmap) {
                    cachedBounds.set(bounds);
                    shadowBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                }
                bitmapDirty = true;
                if (null == bitmapPaint) {
                    bitmapPaint = new Paint();
                }
            }

            final GradientDrawable.Orientation orientation = state.orientation;
            final int[] colors = state.gradientColors;
            if (colors != null) {
                final RectF r = shapeRect;
                float x0, y0, x1, y1;

                // Maps the orientation to start and end points across shapeRect; TOP_BOTTOM on
                // 10,10,90,50 runs from (10,10) to (10,50), a vertical gradient. TL_BR and any
                // other value use the top-left to bottom-right diagonal.
                switch (orientation) {
                    case TOP_BOTTOM:
                        x0 = r.left;
                        y0 = r.top;
                        x1 = r.left;
                        y1 = r.bottom * 1;
                        break;
                    case TR_BL:
                        x0 = r.right;
                        y0 = r.top;
                        x1 = r.left * 1;
                        y1 = r.bottom * 1;
                        break;
                    case RIGHT_LEFT:
                        x0 = r.right;
                        y0 = r.top;
                        x1 = r.left * 1;
                        y1 = r.top;
                        break;
                    case BR_TL:
                        x0 = r.right;
                        y0 = r.bottom;
                        x1 = r.left * 1;
                        y1 = r.top * 1;
                        break;
                    case BOTTOM_TOP:
                        x0 = r.left;
                        y0 = r.bottom;
                        x1 = r.left;
                        y1 = r.top * 1;
                        break;
                    case BL_TR:
                        x0 = r.left;
                        y0 = r.bottom;
                        x1 = r.right * 1;
                        y1 = r.top * 1;
                        break;
                    case LEFT_RIGHT:
                        x0 = r.left;
                        y0 = r.top;
                        x1 = r.right * 1;
                        y1 = r.top;
                        break;
                    case TL_BR:
                    default:
                        x0 = r.left;
                        y0 = r.top;
                        x1 = r.right * 1;
                        y1 = r.bottom * 1;
                        break;
                }

                // CLAMP extends the end colors past the two points, and null positions spread the
                // colors evenly.
                fillPaint.setShader(new LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP));

                //无填充色时，无法应用不透明的渐变
                if (state.solidColor == null) {
                    fillPaint.setColor(Color.BLACK);
                }

            }
        }

        return !shapeRect.isEmpty();
    }

    /**
     * Calls updateBounds first so the path uses the current shapeRect. Only the per-corner radii
     * form the path, so callers check for an eight-value array before using it.
     */
    private void updatePath() {
        if (pathDirty) {
            updateBounds();
            path.reset();
            path.addRoundRect(shapeRect, state.cornerRadii, Path.Direction.CW);
            pathDirty = false;
        }
    }

    /**
     * Bounds the shadow bitmap was last sized for.
     */
    private Rect cachedBounds = new Rect();
    /**
     * Drawable alpha from 0 to 255, applied through scaleAlpha or alphaPaint at draw time.
     */
    private int alpha = 0xff;

    /**
     * Draws either straight to the canvas or, when updateBounds has flagged the bitmap, into
     * shadowBitmap and then blits it. Once that bitmap exists and is not flagged, each later call
     * only redraws it at the canvas origin without touching the paints, until a change sets
     * boundsDirty again.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!updateBounds()) {
            // nothing to draw
            return;
        }
        // Redraw into the cached bitmap when it is dirty
        Canvas bitmapCanvas = null;
        if (bitmapDirty) {
            bitmapDirty = false;
            bitmapCanvas = new Canvas(shadowBitmap);
        }
        if (null != shadowBitmap && null == bitmapCanvas) {
            // The cached bitmap is up to date, draw it directly
            canvas.drawBitmap(shadowBitmap, 0, 0, bitmapPaint);
            return;
        }

        // Paint alphas are scaled for this draw only and put back at the end of the non-layer
        // path; fill alpha 200 with drawable alpha 128 draws at 100.
        final int prevFillAlpha = fillPaint.getAlpha();
        final int prevStrokeAlpha = (strokePaint != null) ? strokePaint.getAlpha() : 0;
        final int currFillAlpha = scaleAlpha(prevFillAlpha);
        final int currStrokeAlpha = scaleAlpha(prevStrokeAlpha);

        final boolean haveStroke = currStrokeAlpha > 0 && strokePaint != null && strokePaint.getStrokeWidth() > 0;
        final boolean haveShadow = shadowPaint != null && state.shadowColor != Color.TRANSPARENT;
        final ColorFilter colorFilter = this.colorFilter;
        // A layer is used when a translucent stroke overlaps a visible fill and an overall alpha
        // or filter must apply. The layer then applies alpha and filter once to the finished fill
        // and stroke instead of to each paint separately.
        final boolean useLayer = haveStroke && currFillAlpha > 0
                && currStrokeAlpha < 255 && (alpha < 255 || colorFilter != null);

        if (useLayer) {
            if (alphaPaint == null) {
                alphaPaint = new Paint();
            }
            alphaPaint.setAlpha(alpha);
            alphaPaint.setColorFilter(colorFilter);
            // The layer reaches one full stroke width past shapeRect, so the stroke is not
            // clipped.
            final float rad = strokePaint.getStrokeWidth();
            // The four-float saveLayer without flags exists from API 21; older releases use the
            // overload that takes flags.
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.saveLayer(shapeRect.left - rad, shapeRect.top - rad, shapeRect.right + rad,
                        shapeRect.bottom + rad, alphaPaint);
            } else {
                canvas.saveLayer(shapeRect.left - rad, shapeRect.top - rad, shapeRect.right + rad,
                        shapeRect.bottom + rad, alphaPaint, Canvas.ALL_SAVE_FLAG);
            }
            // don't perform the filter in our individual paints
            // since the layer will do it for us
            fillPaint.setColorFilter(null);
            strokePaint.setColorFilter(null);
            shadowPaint.setColorFilter(null);
        } else {
            // set fillPaint and (if stroking) strokePaint alpha to reflect
            // the overall alpha of this drawable
            if (prevFillAlpha != currFillAlpha) {
                fillPaint.setAlpha(currFillAlpha);
            }
            fillPaint.setColorFilter(colorFilter);
            if (colorFilter != null && state.solidColor == null) {
                // The color filter won't be effective if the fill paint alpha is 0 and the filter
                // should be applied on the drawable's alpha.
                fillPaint.setColor(alpha << 24);
            }
            if (haveStroke) {
                if (prevStrokeAlpha != currStrokeAlpha) {
                    strokePaint.setAlpha(currStrokeAlpha);
                }
                strokePaint.setColorFilter(colorFilter);
            }
            if (haveShadow) {
                shadowPaint.setColorFilter(colorFilter);
            }
        }

        // shape 1 is a rectangle; any other shape is drawn as a circle
        if (state.shape == 1) {
            // The per-corner path is used only for an eight-value array; otherwise the single
            // radius chooses between drawRoundRect and drawRect. Each branch paints shadow, then
            // fill, then stroke, so the stroke sits on top, and sends each call to bitmapCanvas
            // while the bitmap is being repainted.
            if (state.cornerRadii != null && state.cornerRadii.length == 8) {
                updatePath();
                if (haveShadow) {
                    //绘制位图缓冲
                    if (null != bitmapCanvas) {
                        bitmapCanvas.drawPath(path, shadowPaint);
                    } else {
                        canvas.drawPath(path, shadowPaint);
                    }
                }
                //绘制位图缓冲
                if (null != bitmapCanvas) {
                    bitmapCanvas.drawPath(path, fillPaint);
                } else {
                    canvas.drawPath(path, fillPaint);
                }
                if (haveStroke) {
                    //绘制位图缓冲
                    if (null != bitmapCanvas) {
                        bitmapCanvas.drawPath(path, strokePaint);
                    } else {
                        canvas.drawPath(path, strokePaint);
                    }
                }
            } else if (state.cornerRadius > 0) {
                // The radius is clamped to half the shorter side, so radius 40 on a 100x60 rect
                // gives 30; shadow, fill and stroke all use this same value.
                float shadowRadius = Math.min(state.cornerRadius, Math.min(shapeRect.width(), shapeRect.height()) * 0.5f);
                if (haveShadow) {
                    if (null != bitmapCanvas) {
                        bitmapCanvas.drawRoundRect(shapeRect, shadowRadius, shadowRadius, shadowPaint);
                    } else {
                        canvas.drawRoundRect(shapeRect, shadowRadius, shadowRadius, shadowPaint);
                    }
                }
                final float rad = Math.min(state.cornerRadius, Math.min(shapeRect.width(), shapeRect.height()) * 0.5f);
                if (null != bitmapCanvas) {
                    bitmapCanvas.drawRoundRect(shapeRect, rad, rad, fillPaint);
                } else {
                    canvas.drawRoundRect(shapeRect, rad, rad, fillPaint);
                }
                if (haveStroke) {
                    if (null != bitmapCanvas) {
                        bitmapCanvas.drawRoundRect(shapeRect, rad, rad, strokePaint);
                    } else {
                        canvas.drawRoundRect(shapeRect, rad, rad, strokePaint);
                    }
                }
            } else {

                if (haveShadow) {
                    if (null != bitmapCanvas) {
                        bitmapCanvas.drawRect(shapeRect, shadowPaint);
                    } else {
                        canvas.drawRect(shapeRect, shadowPaint);
                    }
                }
                // 对于不填充和渐变时，避免没必要的draw操作
                if (fillPaint.getColor() != Color.TRANSPARENT || colorFilter != null || fillPaint.getShader() != null) {
                    if (null != bitmapCanvas) {
                        bitmapCanvas.drawRect(shapeRect, fillPaint);
                    } else {
                        canvas.drawRect(shapeRect, fillPaint);
                    }
                }
                if (haveStroke) {
                    if (null != bitmapCanvas) {
                        bitmapCanvas.drawRect(shapeRect, strokePaint);
                    } else {
                        canvas.drawRect(shapeRect, strokePaint);
                    }
                }
            }
        } else {
            // Any shape other than 1 is a circle centered in shapeRect with half the shorter side
            // as radius. An 80x50 rect gives radius 25, so the rest of the rect stays unpainted.
            if (haveShadow) {
                if (null != bitmapCanvas) {
                    bitmapCanvas.drawCircle(shapeRect.centerX(), shapeRect.centerY(), Math.min(shapeRect.width(), shapeRect.height()) / 2, shadowPaint);
                } else {
                    canvas.drawCircle(shapeRect.centerX(), shapeRect.centerY(), Math.min(shapeRect.width(), shapeRect.height()) / 2, shadowPaint);
                }
            }

            // 对于不填充和渐变时，避免没必要的draw操作
            if (fillPaint.getColor() != Color.TRANSPARENT || colorFilter != null || fillPaint.getShader() != null) {
                if (null != bitmapCanvas) {
                    bitmapCanvas.drawCircle(shapeRect.centerX(), shapeRect.centerY(), Math.min(shapeRect.width(), shapeRect.height()) / 2, fillPaint);
                } else {
                    canvas.drawCircle(shapeRect.centerX(), shapeRect.centerY(), Math.min(shapeRect.width(), shapeRect.height()) / 2, fillPaint);
                }
            }
            if (haveStroke) {
                if (null != bitmapCanvas) {
                    bitmapCanvas.drawCircle(shapeRect.centerX(), shapeRect.centerY(), Math.min(shapeRect.width(), shapeRect.height()) / 2, strokePaint);
                } else {
                    canvas.drawCircle(shapeRect.centerX(), shapeRect.centerY(), Math.min(shapeRect.width(), shapeRect.height()) / 2, strokePaint);
                }
            }
        }

        // 绘制位图缓冲
        if (null != bitmapCanvas) {
            // The newly painted bitmap is drawn at the canvas origin after every shape has been
            // rendered into it. Inside a layer it is drawn before the restore, so it still gets
            // the layer alpha.
            canvas.drawBitmap(shadowBitmap, 0, 0, bitmapPaint);
        }

        // Only alphas are put back; the color filters set on the paints stay until the next draw
        // sets them again.
        if (useLayer) {
            canvas.restore();
        } else {
            // restore
            if (prevFillAlpha != currFillAlpha) {
                fillPaint.setAlpha(prevFillAlpha);
            }
            if (haveStroke && prevStrokeAlpha != currStrokeAlpha) {
                strokePaint.setAlpha(prevStrokeAlpha);
            }
        }

    }

    /**
     * The rounded and oval outlines follow the bounds, not shapeRect, and only the per-corner case
     * uses the path built from shapeRect. With no visible fill, or with stroke and fill alphas
     * that differ, the outline alpha is 0; otherwise it is the fill alpha scaled by the drawable
     * alpha, so 255 and 128 give 128/255.
     */
    @Override
    public void getOutline(@NonNull Outline outline) {
        final Rect bounds = getBounds();
        boolean useStroke = state.visible;
        // The outline is transparent when the stroke alpha differs from the fill alpha.
        if (state.visible && state.strokeWidth > 0) {
            if (strokePaint != null && (strokePaint.getAlpha() != fillPaint.getAlpha())) {
                useStroke = false;
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            outline.setAlpha(useStroke ? scaleAlpha(fillPaint.getAlpha()) / 255f : 0);
        }
        switch (state.shape) {
            case 1:
                if (state.cornerRadii != null && state.cornerRadii.length == 8) {
                    updatePath();
                    if (Build.VERSION.SDK_INT >= 21) {
                        // setConvexPath is available from API 21; the path from updatePath holds
                        // the per-corner shape.
                        outline.setConvexPath(path);
                    }
                } else {
                    float rad = 0;
                    if (state.cornerRadius > 0) {
                        // Clamped as in draw but against the bounds: radius 40 on 100x60 bounds
                        // gives 30.
                        rad = Math.min(state.cornerRadius, Math.min(bounds.width(), bounds.height())
                                * 0.5f);
                    }

                    if (Build.VERSION.SDK_INT >= 21) {
                        outline.setRoundRect(bounds, rad);
                    }
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= 21) {
                    outline.setOval(bounds);
                }
                break;
            default:
                // Unknown shape codes fall back to the base Drawable outline.
                super.getOutline(outline);
                break;
        }


    }

    @Override
    public int getIntrinsicWidth() {
        return state.intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return state.intrinsicHeight;
    }

}
