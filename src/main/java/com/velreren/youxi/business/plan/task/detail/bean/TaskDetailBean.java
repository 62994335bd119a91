/*
 * Binds the generic BaseBean wrapper to TaskDetailDataBean as its payload type.
 */
package com.velreren.youxi.business.plan.task.detail.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class TaskDetailBean extends BaseBean<TaskDetailDataBean> {
}
