/*
 * Wraps the user-config payload in the shared BaseBean response type.
 */
package com.velreren.login.inputsms.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class UserConfigBean extends BaseBean<UserConfigDataBean> {

}
