/*
 * Reads bottom-tab tips settings from the SCOPE_ALL skin. When no such skin is set, it returns the
 * caller's color or false.
 */
package org.velreren.video.qyskin.utils;

import androidx.annotation.ColorInt;

import com.velreren.baselib.utils.color.ColorUtils;

import org.velreren.video.qyskin.SkinManager;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.config.SkinScope;

public class SkinTipsUtils {
    /** 底部tab的Tips颜色 */
    private static final String TIPS_COLOR_KEY = "bottomTabsTipsColor";
    /** tips高度是否变化的配置key，值为1表示变化 */
    private static final String TIPS_HEIGHT_KEY = "changetipsheight";

    private SkinTipsUtils() {
    }

    /** 底部tab的Tips颜色，没有皮肤时返回传入的颜色 */
    public static int getTipsColor(@ColorInt int normalColor) {
        BaseSkin all = SkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (all != null) {
            // normalColor is also the fallback passed to parseColor for the configured value.
            return ColorUtils.parseColor(all.getSkinColor(TIPS_COLOR_KEY), normalColor);
        }
        return normalColor;
    }

    /** tips高度是否变化，配置值为1时返回true */
    public static boolean isTipsHeightChanged() {
        BaseSkin all = SkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (all != null) {
            // Only the exact value 1 counts; a missing or different value gives false.
            return "1".equals(all.getSkinConfigValue(TIPS_HEIGHT_KEY));
        }
        return false;
    }
}
