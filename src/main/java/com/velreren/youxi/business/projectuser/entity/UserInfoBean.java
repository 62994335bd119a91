package com.velreren.youxi.business.projectuser.entity;

import com.velreren.youxi.common.bean.BaseBean;

/**
 * Binds BaseBean to the UserInfoData payload; it adds no members.
 */
public class UserInfoBean extends BaseBean<UserInfoData> {
}
