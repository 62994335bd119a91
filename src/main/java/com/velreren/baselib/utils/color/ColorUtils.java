package com.velreren.baselib.utils.color;

import android.graphics.Color;
import android.text.TextUtils;

/** Colour parsing that answers a default for a bad value, and alpha and averaging helpers. */
public class ColorUtils {

    /** "#RRGGBB" or "#AARRGGBB" (or a colour name) as a colour; 0 (transparent) when it can't be read. */
    public static int parseColor(String color) {
        return parseColor(color, Color.TRANSPARENT);
    }

    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int parseColorOrDefault(String color, int defaultColor) {
        return parseColor(color, defaultColor);
    }

    public static int parseColorSafe(String color, int defaultColor) {
        return parseColor(color, defaultColor);
    }

    /** The colour with its alpha multiplied by factor (0..1). */
    public static int applyAlpha(int color, float factor) {
        float f = Math.max(0f, Math.min(1f, factor));
        int alpha = Math.round(Color.alpha(color) * f);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static int withAlpha(float factor, int color) {
        return applyAlpha(color, factor);
    }

    /** The mean of two colours, channel by channel. */
    public static int averageColor(int a, int b) {
        return Color.argb((Color.alpha(a) + Color.alpha(b)) / 2, (Color.red(a) + Color.red(b)) / 2,
                (Color.green(a) + Color.green(b)) / 2, (Color.blue(a) + Color.blue(b)) / 2);
    }
}
