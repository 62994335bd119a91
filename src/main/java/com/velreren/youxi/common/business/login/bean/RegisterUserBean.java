package com.velreren.youxi.common.business.login.bean;

import com.velreren.youxi.common.bean.BaseBean;

/**
 * The user's profile as the app's server keeps it.
 */
public class RegisterUserBean extends BaseBean<UserInfoDataBean> {
}
