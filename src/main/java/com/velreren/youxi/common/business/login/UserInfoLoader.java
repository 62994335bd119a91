package com.velreren.youxi.common.business.login;

import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.business.login.bean.RegisterUserBean;
import com.velreren.youxi.common.business.login.bean.UserInfoDataBean;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.utils.CommonUtils;

/**
 * Refreshes the signed-in user's profile (name, head image, bound third-party account) from the
 * account service.
 */
public class UserInfoLoader {

    public static void fetchUserInfo(String token) {
        fetchUserInfo(token, null);
    }

    /**
     * The listener, when given, is told once the request ends, also when it failed.
     */
    public static void fetchUserInfo(String token, final GotUserInfoListener listener) {
        if (CommonUtils.isNullOrEmpty(token)) {
            return;
        }
        RequestParams2 params = new RequestParams2();
        params.add("access_token", token);
        params.add("hiddenSensitiveInfo", CommonUtils.intToString(0));
        params.add("sourceType", CommonUtils.intToString(2));
        HttpClient2.getInstance().getWithParams(ApiEndpoints.CURRENT_USER_URL, params, new HttpResponseHandler<RegisterUserBean>() {
            @Override
            public void onSuccess(RegisterUserBean bean) {
                if (bean != null && bean.isSuccessful()) {
                    saveRegisterUserProfile(bean);
                }
                if (listener != null) {
                    listener.onGotUserInfo(bean);
                }
            }

            @Override
            public void onFailure(int statusCode, String stringResponse) {
                if (listener != null) {
                    listener.onGotUserInfo(null);
                }
            }
        });
    }

    /**
     * Copies the profile into the signed-in user and stores it; without a signed-in user or
     * profile nothing changes.
     */
    public static void saveRegisterUserProfile(RegisterUserBean bean) {
        User user = LoginManager.getLoginedUser();
        UserInfoDataBean data = bean == null ? null : bean.getData();
        if (user == null || data == null) {
            return;
        }
        user.setNickname(data.getNickname());
        user.setHeadImage(data.getHeadImg());
        user.setBindThirdApp(data.getBindThirdApp());
        if (!CommonUtils.isNullOrEmpty(data.getUserName())) {
            user.setUserName(data.getUserName());
        }
        LoginManager.saveUserInfo(AppManager.getInstance().getContext(), user);
    }
}
