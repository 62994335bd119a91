package com.velreren.qyui.style.unit;

import com.velreren.qyui.screen.ScreenUtils;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One CSS length. "12px" is a design pixel (scaled to the screen by ScreenUtils), "12dp" a
 * density-independent pixel, a bare number stays as it is; all of these are EXACT pixels in size.
 * "50%" is PERCENT: size holds the fraction 0.5 and originalSize the 50. "50rel" is RELATIVE: the
 * other dimension times size / 100. "2em" is EM and "auto" AUTO. Text that is none of these gives
 * UNSUPPORT.
 */
public class Sizing implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum SizeUnit {
        EXACT, PERCENT, RELATIVE, AUTO, EM
    }

    public static final Sizing UNSUPPORT = new Sizing(0f, SizeUnit.EXACT, 0f);

    private static final ConcurrentHashMap<String, Sizing> POOL = new ConcurrentHashMap<>(256);

    private final float size;
    private final SizeUnit unit;
    private final float originalSize;

    public Sizing(float size, SizeUnit unit, float originalSize) {
        this.size = size;
        this.unit = unit;
        this.originalSize = originalSize;
    }

    public float getSize() {
        return size;
    }

    public SizeUnit getUnit() {
        return unit;
    }

    public float getOriginalSize() {
        return originalSize;
    }

    public static Sizing obtain(String text) {
        return obtain(text, false);
    }

    /**
     * Cached form of parse. Font sizes keep their fraction; other design pixels are rounded to
     * the nearest whole pixel.
     */
    public static Sizing obtain(String text, boolean isFontSize) {
        if (text == null) {
            return UNSUPPORT;
        }
        String key = text + (isFontSize ? "|f|" : "|") + ScreenUtils.getDensity();
        Sizing sizing = POOL.get(key);
        if (sizing == null) {
            sizing = parse(text, isFontSize);
            POOL.put(key, sizing);
        }
        return sizing;
    }

    public static Sizing parse(String text) {
        return parse(text, false);
    }

    public static Sizing parse(String text, boolean isFontSize) {
        if (text == null) {
            return UNSUPPORT;
        }
        String value = text.trim().toLowerCase(Locale.ROOT);
        if (value.equals("auto")) {
            return new Sizing(0f, SizeUnit.AUTO, 0f);
        }
        try {
            if (value.endsWith("%")) {
                float number = Float.parseFloat(value.substring(0, value.length() - 1).trim());
                return new Sizing(number / 100f, SizeUnit.PERCENT, number);
            }
            if (value.endsWith("rel")) {
                float number = Float.parseFloat(value.substring(0, value.length() - 3).trim());
                return new Sizing(number, SizeUnit.RELATIVE, number);
            }
            if (value.endsWith("em")) {
                float number = Float.parseFloat(value.substring(0, value.length() - 2).trim());
                return new Sizing(number, SizeUnit.EM, number);
            }
            if (value.endsWith("dp")) {
                float number = Float.parseFloat(value.substring(0, value.length() - 2).trim());
                return new Sizing(ScreenUtils.dpToPxFloat(number), SizeUnit.EXACT, number);
            }
            if (value.endsWith("px")) {
                float number = Float.parseFloat(value.substring(0, value.length() - 2).trim());
                float px = isFontSize ? ScreenUtils.scaleDesignExact(number) : (int) ScreenUtils.scaleDesign(number);
                return new Sizing(px, SizeUnit.EXACT, number);
            }
            float number = Float.parseFloat(value);
            return new Sizing(number, SizeUnit.EXACT, number);
        } catch (NumberFormatException e) {
            return UNSUPPORT;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Sizing)) {
            return false;
        }
        Sizing other = (Sizing) o;
        return Float.compare(size, other.size) == 0 && unit == other.unit
                && Float.compare(originalSize, other.originalSize) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(size);
        result = 31 * result + unit.hashCode();
        return 31 * result + Float.floatToIntBits(originalSize);
    }

    @Override
    public String toString() {
        return "Sizing{" + size + " " + unit + "}";
    }
}
