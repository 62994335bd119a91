/*
 * Binds the generic BaseBean wrapper to OnePlanInfo as its payload type.
 */
package com.velreren.youxi.business.plan.task.detail.bean;

import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.common.bean.BaseBean;

public class TaskInfoBean extends BaseBean<OnePlanInfo> {
}
