package com.velreren.youxi.business.about.bean;

import com.velreren.youxi.common.bean.BaseBean;

/**
 * 用户注销实体类
 */
public class UserLogOffBean extends BaseBean<UserLogOffDataBean> {
}
