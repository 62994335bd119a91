package org.velreren.context.font;

/** Font sizes by key, for the font size type the user chose (or a given one). */
public interface IFontSize {

    float getDpFontSizeByKey(String key);

    float getPxFontSizeByKey(String key);

    float getPxFontSizeByKeyType(String key, FontUtils.FontSizeType type);

    float getDpFontSizeByKeyType(String key, FontUtils.FontSizeType type);

    FontUtils.FontSizeType getFontType();
}
