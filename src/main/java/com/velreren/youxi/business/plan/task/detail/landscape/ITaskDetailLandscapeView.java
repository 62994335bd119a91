/*
 * View contract for the landscape task detail screen, adding nothing to ITaskDetailView.
 */
package com.velreren.youxi.business.plan.task.detail.landscape;

import com.velreren.youxi.business.plan.task.detail.ITaskDetailView;

public interface ITaskDetailLandscapeView extends ITaskDetailView {
}
