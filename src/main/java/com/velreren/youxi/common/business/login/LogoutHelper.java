package com.velreren.youxi.common.business.login;

import android.app.Activity;

import com.velreren.youxi.common.business.message.MessageHandlerRegistry;
import com.velreren.youxi.common.login.LoginManager;

/**
 * Ends a user's session: the message handlers registered for that user go, the user's data is
 * cleared and sign-in opens.
 */
public class LogoutHelper {
    /**
     * Forgets the handlers of the user before, ahead of registering those of the user now signed
     * in.
     */
    public static void init() {
        MessageHandlerRegistry.clearAll();
    }

    public static void logout(Activity activity) {
        init();
        LoginManager.doAfterSucLogout(activity);
    }
}
