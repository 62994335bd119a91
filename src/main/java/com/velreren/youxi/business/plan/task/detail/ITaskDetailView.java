/*
 * Callbacks a task-detail screen implements: one receives non-null detail data with an isCallApi
 * flag, the other receives share data as an AppletsBean.
 */
package com.velreren.youxi.business.plan.task.detail;

import androidx.annotation.NonNull;

import com.velreren.youxi.business.plan.task.detail.bean.TaskDetailDataBean;
import com.velreren.youxi.common.invite.bean.AppletsBean;

public interface ITaskDetailView {
    void displayData(@NonNull TaskDetailDataBean bean, boolean isCallApi);

    void onGotShareData(AppletsBean bean);
}
