package com.velreren.youxi.common.invite.bean;

import com.velreren.youxi.common.bean.BaseBean;

/**
 * 邀请码
 */

public class InviteCodeBean extends BaseBean<InviteCodeBeanDataBean> {

}
