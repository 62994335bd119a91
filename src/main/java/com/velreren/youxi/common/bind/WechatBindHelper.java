package com.velreren.youxi.common.bind;

import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;

/**
 * Whether to ask the signed-in user to bind WeChat.
 */
public class WechatBindHelper {
    /**
     * True for a signed-in user with no third-party account bound.
     */
    public static boolean shouldShowBindPop() {
        User user = LoginManager.getLoginedUser();
        return user != null && user.getBindThirdApp() == 0;
    }
}
