/*
 * Response wrapper whose payload is a PlanInfoDataBean; it adds nothing to BaseBean.
 */
package com.velreren.youxi.business.plan.main.plan.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class PlanInfo extends BaseBean<PlanInfoDataBean> {
}
