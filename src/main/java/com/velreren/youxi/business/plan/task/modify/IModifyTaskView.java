/*
 * View contract through which the presenter hands a loaded plan to the task-editing screen.
 */
package com.velreren.youxi.business.plan.task.modify;

import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;

public interface IModifyTaskView {


    void dispalyData(OnePlanInfo info);

}
