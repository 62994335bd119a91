/*
 * Resolves font sizes in dp or px from a fixed table of keys, choosing one of each entry's sizes
 * by font size type. The constructor computes the current type once and caches it: elder mode
 * wins, then a stored user setting, then the system font scale compared against thresholds. Those
 * thresholds can come from preferences and from a ROM-specific override. Lookups that pass an
 * explicit type bypass the cache. This class never recomputes the cached type after construction,
 * so later setting changes take effect only in a new instance.
 */
package org.velreren.context.font;

import android.content.res.Configuration;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.RomUtils;
import com.velreren.baselib.utils.ui.UiUtils;

import java.util.HashMap;

import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;
import org.velreren.context.elder.ElderMode;

public class FontSizeProvider implements IFontSize {

    /**
     * Each value lists base, standard, large, extra large and elder sizes in dp, and four-value
     * entries reuse the extra large size for elder. The selection below never reads baseSize.
     */
    private HashMap<String, FontSizeValues> sizeTable = new HashMap<>();
    private FontUtils.FontSizeType fontType = null;

    FontSizeProvider() {
        sizeTable.put(FontUtils.BASE_FONT_SIZE_1, new FontSizeValues(12, 12, 12, 12));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_1_1, new FontSizeValues(12, 12, 14, 14, 18));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_2, new FontSizeValues(12, 13, 13, 13, 19));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_2_1, new FontSizeValues(13, 13, 15, 15));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_2_2, new FontSizeValues(12, 13, 15, 17, 19));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_3, new FontSizeValues(14, 15, 15, 15, 21));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_3_1, new FontSizeValues(15, 15, 17, 17, 21));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_3_2, new FontSizeValues(14, 15, 17, 19, 21));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_4, new FontSizeValues(17, 17, 17, 17));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_4_1, new FontSizeValues(17, 17, 19, 19));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_4_2, new FontSizeValues(16, 17, 19, 21, 30));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_4_3, new FontSizeValues(17, 17, 17, 17, 25));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_5, new FontSizeValues(11, 11, 11, 11, 15));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_6, new FontSizeValues(19, 19, 19, 19));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_6_1, new FontSizeValues(19, 19, 21, 21));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_6_2, new FontSizeValues(19, 19, 21, 23, 27));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_7_2, new FontSizeValues(21, 21, 23, 25, 31));
        sizeTable.put(FontUtils.BASE_FONT_SIZE_8, new FontSizeValues(22, 22, 22, 22));
        initFontType();
    }

    /**
     * 1 means large and 2 extra large; -1, 0 and any other number fall back to standard.
     */
    private FontUtils.FontSizeType toFontSizeType(int setting) {
        switch (setting) {
            case 1:
                return FontUtils.FontSizeType.LARGE;
            case 2:
                return FontUtils.FontSizeType.EXTRALARGE;
            default:
                return FontUtils.FontSizeType.STANDARD;
        }
    }

    /**
     * Returns 0, 1 or 2 by placing the system fontScale against a medium and a large threshold.
     * These default to 1.25 and 1.5 unless stored preferences give other values.
     */
    private int readScaleLevel() {
        Configuration config = QyContext.getAppContext().getResources().getConfiguration();
        float fontScale = config.fontScale;

        float scaleM = PreferenceUtils.getFloat(QyContext.getAppContext(), "font_scale_m", 1.25f);
        float scaleL = PreferenceUtils.getFloat(QyContext.getAppContext(), "font_scale_l", 1.5f);
        String cfg = "";
        if (RomUtils.isXiaomiRom()) {
            cfg = PreferenceUtils.getString(QyContext.getAppContext(), "xiaomi_font_scale", "");
        } else if (RomUtils.isOppoRom()) {
            cfg = PreferenceUtils.getString(QyContext.getAppContext(), "oppo_font_scale", "");
        } else if(RomUtils.isVivoRom()) {
            cfg = PreferenceUtils.getString(QyContext.getAppContext(), "vivo_font_scale", "");
        } else if (RomUtils.isHuaweiRom()) {
            cfg = PreferenceUtils.getString(QyContext.getAppContext(), "huawei_font_scale", "");
        }

        // The ROM-specific string has the form "medium,large". For example, "1.1,1.3" sets both
        // thresholds. An unparsable part keeps the earlier value, and a string with a single value
        // is ignored entirely.
        if (!StringUtils.isEmpty(cfg)) {
            String[] scales = cfg.split(",");
            if (scales != null && scales.length >= 2) {
                scaleM = NumberUtils.parseFloat(scales[0], scaleM);
                scaleL = NumberUtils.parseFloat(scales[1], scaleL);
            }
        }
        // Only the medium threshold is repaired. A large threshold at or below it makes every
        // scale above medium map to 2.
        if (scaleM <= 0) {
            scaleM = 1.25f;
        }
        return scaleLevelFor(fontScale, scaleM, scaleL);
    }

    @Override
    public float getDpFontSizeByKey(String key) {
        float retSize = 0;
        // Unknown keys return 0, which FontUtils.getDpFontSize(key, def) treats as missing.
        FontSizeValues values = sizeTable.get(key);
        if (values != null) {
            retSize = selectSize(values, null);
        }

        return retSize;
    }

    @Override
    public float getPxFontSizeByKey(String key) {
        float dp = getDpFontSizeByKey(key);
        return UiUtils.dipToPx(QyContext.getAppContext(), dp);
    }

    @Override
    public float getPxFontSizeByKeyType(String key, FontUtils.FontSizeType type) {
        return UiUtils.dipToPx(QyContext.getAppContext(), getDpFontSizeByKeyType(key, type));
    }

    @Override
    public float getDpFontSizeByKeyType(String key, FontUtils.FontSizeType type) {
        float retSize = 0;
        FontSizeValues values = sizeTable.get(key);
        if (values != null) {
            retSize = selectSize(values, type);
        }

        return retSize;
    }

    private float selectSize(FontSizeValues values, FontUtils.FontSizeType fontType) {
        if (values == null) {
            return 0;
        }
        // A null type means the cached type is used. Key-only lookups therefore follow the
        // resolved setting, while typed lookups can read any column.
        FontUtils.FontSizeType type = fontType != null ? fontType : resolveFontType();

        float fontSize = 0;

        switch (type) {
            case LARGE:
                fontSize = values.getLargeSize();
                break;
            case EXTRALARGE:
                fontSize = values.getExtraLargeSize();
                break;
            case ELDER:
                fontSize = values.getElderSize();
                break;
            case STANDARD:
            default:
                fontSize = values.getStandardSize();
                break;
        }

        return fontSize;
    }

    private FontUtils.FontSizeType resolveFontType() {
        if (fontType != null) {
            return fontType;
        }
        initFontType();
        return fontType != null ? fontType : FontUtils.FontSizeType.STANDARD;
    }

    private void initFontType() {
        if (ElderMode.isElderMode()) {
            fontType = FontUtils.FontSizeType.ELDER;
            return;
        }

        // -1 marks that no size was ever stored by the user.
        int setting = PreferenceUtils.getInt(QyContext.getAppContext(), "PHONE_SETTING_TYPE_BY_USER", -1, "font");
        // Only then is the system font scale consulted, and only when an app context is available.
        if (setting == -1 && QyContext.getAppContext() != null) {
            setting = readScaleLevel();
        }
        fontType = toFontSizeType(setting);
    }


    @Override
    public FontUtils.FontSizeType getFontType() {
        return resolveFontType();
    }

    /**
     * Example with the defaults 1.25 and 1.5: a scale of 1.0 or exactly 1.25 gives 0, 1.3 gives 1,
     * and exactly 1.5 or 2.0 gives 2.
     */
    private int scaleLevelFor(float fontScale, float scaleM, float scaleL) {
        if (fontScale <= scaleM) {
            return 0;
        }
        if (fontScale < scaleL) {
            return 1;
        }
        return 2;
    }
}
