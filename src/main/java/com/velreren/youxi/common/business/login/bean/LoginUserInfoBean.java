package com.velreren.youxi.common.business.login.bean;

import com.velreren.youxi.common.bean.BaseBean;

/**
 * The account service's answer for the user a token belongs to.
 */
public class LoginUserInfoBean extends BaseBean<UserInfoDataBean> {
}
