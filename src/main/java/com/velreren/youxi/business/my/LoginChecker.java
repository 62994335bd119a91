/*
 * Returns early from checkLoginAndUid when no user is logged in or the uid is blank.
 */
package com.velreren.youxi.business.my;

import android.content.Context;

import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.StringUtils;

public class LoginChecker {
    public void checkLoginAndUid(final String uid, final Context context) {
        if (!LoginManager.isLogin() || StringUtils.isBlank(uid)) {
            return;
        }
    }
}
