/*
 * Reports true when either the primary-login check or the per-user guide "used" flag in shared
 * preferences holds.
 */
package com.velreren.youxi.common.guide;

import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.weixinauth.WeiXinAuthHelper;

public class GuideChecker {

    public static boolean isGuideNeeded() {
        boolean isUsed = GuidePrefs.isUsed(AppManager.getInstance().getContext(), GuidePrefs.SP_NAME, GuidePrefs.USED_KEY);
        return WeiXinAuthHelper.isPrimaryLogin() || isUsed;
    }

}
