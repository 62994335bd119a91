/*
 * Maps HTTP status codes to app-wide reactions and tells the caller whether the code was consumed.
 * UNAUTHORIZED clears login data and jumps to re-login unless there is no imei, debug mode is on,
 * or a login page is already on the activity stack. FORBIDDEN navigates to the project or enter
 * screen. Every other code, 404 included, returns false so the caller handles it.
 */
package com.velreren.youxi.common.nhttp;

import android.app.Activity;

import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.http.ResponseCodes;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.common.utils.UiUtils;

public class ApiCodeHandler {

    public static boolean handleHttpCode(final int code) {

        boolean handled = true;

        switch (code) {
            case ResponseCodes.UNAUTHORIZED:
                // 自测环境不退登

                if (CommonUtils.isNullOrEmpty(AppConfig.imei) || AppConfig.debugMode) {
                    // With no imei or in debug mode the code counts as handled, but the session is
                    // kept.
                    handled = true;
                    break;
                }

                // 已经在登录页面了，不再登出
                try {

                    // If any BaseActivity on the stack is flagged as a login page, the scan ends
                    // with true, so a second login screen is never opened. An exception during the
                    // scan is reported and then falls through to logout.
                    for (Activity activity : AppManager.getInstance().activityStack) {

                        if (activity instanceof BaseActivity) {
                            BaseActivity baseActivity = (BaseActivity) activity;
                            if (baseActivity != null) {
                                if (baseActivity.getIsLoginPageFlag()) {
                                    // 在登录界面
                                    return true;
                                }
                            }
                        }
                    }

                } catch (Exception ex) {
                    UiUtils.handleException(ex);
                }

                // The boolean that handleUnauthorized returns is ignored; handled stays true.
                handleUnauthorized(code);
                break;
            case ResponseCodes.FORBIDDEN:
                RouterNavigator.navigateToProjectOrEnter();
                break;


            case 404:
            default:
                handled = false;
                break;
        }


        return handled;
    }

    private static boolean handleUnauthorized(final int errCode) {
        if (ResponseCodes.UNAUTHORIZED == errCode) {
            // In debug mode with no logged-in user, login state is left alone. Otherwise common
            // login data is cleared before the re-login jump, so the login page starts without the
            // old session data.
            if (AppConfig.debugMode && !LoginManager.isLogin()) {
                // 调试模式且未登录时不处理
            } else {
                LoginManager.clearCommonData();

                // 跳转到登录界面
                LoginManager.jumpRelogin();
                return true;
            }
        }

        return false;
    }
}
