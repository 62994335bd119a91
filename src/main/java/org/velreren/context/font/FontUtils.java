/*
 * Static entry point for font size lookups that delegates every call to one shared IFontSize, a
 * FontSizeProvider created on first use. Key lookups return dp or px, either for the provider's
 * current type or for an explicitly given type. The selectBySize helpers let callers pass their
 * own per-type values and get back the one matching the current type. The provider is never
 * replaced and caches its type, so once created every method here sees the same type.
 */
package org.velreren.context.font;

/**
 * Font size utils.<br>
 * Font sizes are looked up by key (base_font_size_[n] or base_font_size_[n]-[m]) for the current font size type.
 */

public class FontUtils {
    /**
     * The provider picks ELDER only when elder mode is on, ahead of any user or system setting.
     */
    public enum FontSizeType {STANDARD, LARGE, EXTRALARGE, ELDER}

    public static final String BASE_FONT_SIZE_1 = "base_font_size_1";
    public static final String BASE_FONT_SIZE_1_1 = "base_font_size_1-1";
    public static final String BASE_FONT_SIZE_2 = "base_font_size_2";
    public static final String BASE_FONT_SIZE_2_1 = "base_font_size_2-1";
    public static final String BASE_FONT_SIZE_2_2 = "base_font_size_2-2";
    public static final String BASE_FONT_SIZE_3 = "base_font_size_3";
    public static final String BASE_FONT_SIZE_3_1 = "base_font_size_3-1";
    public static final String BASE_FONT_SIZE_3_2 = "base_font_size_3-2";
    public static final String BASE_FONT_SIZE_4 = "base_font_size_4";
    public static final String BASE_FONT_SIZE_4_1 = "base_font_size_4-1";
    public static final String BASE_FONT_SIZE_4_2 = "base_font_size_4-2";
    public static final String BASE_FONT_SIZE_4_3 = "base_font_size_4-3";
    public static final String BASE_FONT_SIZE_5 = "base_font_size_5";
    public static final String BASE_FONT_SIZE_6 = "base_font_size_6";
    public static final String BASE_FONT_SIZE_6_1 = "base_font_size_6-1";
    public static final String BASE_FONT_SIZE_6_2 = "base_font_size_6-2";
    public static final String BASE_FONT_SIZE_7_2 = "base_font_size_7-2";
    public static final String BASE_FONT_SIZE_8 = "base_font_size_8";

    /**
     * Volatile so that the double-checked creation below publishes a fully built provider to other
     * threads.
     */
    private static volatile IFontSize fontSizeImpl;

    public static float getDpFontSize(String key) {
        return getFontSizeImpl().getDpFontSizeByKey(key);
    }

    public static float getDpFontSize(String key, float defValue) {
        float ret = getDpFontSize(key);
        // Unknown keys give 0 from the provider, so, for example, getDpFontSize("x", 14) returns
        // 14.
        if (ret <= 0) {
            ret = defValue;
        }
        return ret;
    }

    public static float getDpFontSizeByType(String key, FontSizeType type) {
        return getFontSizeImpl().getDpFontSizeByKeyType(key, type);
    }

    public static float selectBySizeType(float standard, float large, float extralarge) {
        FontSizeType type = getFontSizeType();
        // ELDER falls to the default branch and gets the standard value; selectBySizeTypeQuad
        // gives elder its own value.
        switch (type) {
            case LARGE:
                return large;
            case EXTRALARGE:
                return extralarge;
            default:
                return standard;
        }
    }

    public static float selectBySizeTypeQuad(float standard, float large, float extralarge, float elder) {
        // ELDER is checked first because selectBySizeType would map it to standard.
        if (getFontSizeType() == FontSizeType.ELDER) {
            return elder;
        }
        return selectBySizeType(standard, large, extralarge);
    }

    public static FontSizeType getFontSizeType() {
        return getFontSizeImpl().getFontType();
    }

    private static IFontSize getFontSizeImpl() {
        if (fontSizeImpl == null) {
            synchronized (FontUtils.class) {
                if (fontSizeImpl == null) {
                    fontSizeImpl = new FontSizeProvider();
                }
            }
        }
        return fontSizeImpl;
    }

    public static float getPxFontSize(String key) {
        return getFontSizeImpl().getPxFontSizeByKey(key);
    }

    public static float getPxFontSizeByType(String key, FontSizeType type) {
        return getFontSizeImpl().getPxFontSizeByKeyType(key, type);
    }

    /**
     * Same mapping as selectBySizeType, with ELDER also falling into the standard branch.
     */
    public static float selectBySizeTypeAlt(float standard, float large, float extralarge) {
        FontSizeType type = getFontSizeType();
        switch (type) {
            case LARGE:
                return large;
            case EXTRALARGE:
                return extralarge;
            default:
                return standard;
        }
    }

}
