package com.velreren.youxi.common.utils;

import android.app.Activity;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * Makes the title bar's left button (actions 1 and 2) close the screen.
 */
public class TitleBarUtils {
    public static void initTitleBar(CommonTitleBar titleBar, final Activity activity) {
        titleBar.setListener((v, action, extra) -> {
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                activity.finish();
            }
        });
    }
}
