/*
 * Login response envelope: a BaseBean whose data is a LoginDataBean.
 */
package com.velreren.login.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class LoginBean extends BaseBean<LoginDataBean> {
}
