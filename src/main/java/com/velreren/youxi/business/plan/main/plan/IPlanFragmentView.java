package com.velreren.youxi.business.plan.main.plan;

import com.velreren.youxi.business.plan.main.plan.bean.PlanInfoDataBean;

/**
 * Implemented by PlanFragment; isRefresh true replaces the shown plans, false appends them.
 */
public interface IPlanFragmentView {

    /**
     * 填充数据
     *
     * @param planInfoDataBean 计划数据
     * @param isRefresh 是否刷新
     */
    void displayData(final PlanInfoDataBean planInfoDataBean, boolean isRefresh);
}
