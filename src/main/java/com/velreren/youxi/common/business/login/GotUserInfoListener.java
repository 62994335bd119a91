package com.velreren.youxi.common.business.login;

import com.velreren.youxi.common.business.login.bean.RegisterUserBean;

/**
 * Told when a fetch of the user's profile ends; the bean is null when it failed.
 */
public interface GotUserInfoListener {
    void onGotUserInfo(RegisterUserBean registerUserBean);
}
