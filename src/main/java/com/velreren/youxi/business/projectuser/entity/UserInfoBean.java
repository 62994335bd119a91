package com.velreren.youxi.business.projectuser.entity;

import com.velreren.youxi.common.bean.BaseBean;
import com.velreren.youxi.common.business.login.bean.UserInfoDataBean;

/**
 * Binds BaseBean to the UserInfoDataBean payload; it adds no members.
 */
public class UserInfoBean extends BaseBean<UserInfoDataBean> {
}
