package com.velreren.login.verify;

import com.velreren.youxi.common.bean.BaseBean;

/**
 * 获取验证 token 的返回，data 为 {@link TokenDataBean}
 */
public class TokenBean extends BaseBean<TokenDataBean> {
}
