/*
 * Contract for a gradient drawable that can also draw a shadow, with RECTANGLE and CIRCLE as the
 * values passed to setShape and get returning the drawable to attach.
 */
package com.velreren.qyui.style.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;


public interface IShadowGradientDrawable {
    int RECTANGLE = 1;
    int CIRCLE = 2;

    Drawable get();

    void setShadow(float dx, float dy, float radius, @ColorInt int color);

    boolean hasShadow();

    void setColor(@ColorInt int color);

    void setColors(int[] colors);

    void setOrientation(GradientDrawable.Orientation orientation);

    void setCornerRadius(float radius);

    void setCornerRadii(float[] radius);

    void setShape(int shape);

    void setStroke(int width, @ColorInt int color);

    ColorStateList getColor();
}
