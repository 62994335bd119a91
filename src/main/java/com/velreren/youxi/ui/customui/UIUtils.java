package com.velreren.youxi.ui.customui;

import android.content.res.Resources;

/**
 * Sizes for views drawn without a context at hand.
 */
public class UIUtils {
    /**
     * dp to pixels at the screen's density.
     */
    public static int dp2Px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
