/*
 * Payload with two per-month TreeMaps, one of date arrays and one of task counts, plus the list of
 * OnePlanInfo plans.
 */
package com.velreren.youxi.business.plan.main.plan.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.util.List;
import java.util.TreeMap;

public class PlanInfoDataBean implements NotConfuseBean {
    /**
     * 日期
     *
     */
    private TreeMap<String, String[]> monthDates;
    /**
     * 任务数量
     */
    private TreeMap<String, Integer> monthCount;
    /**
     * Stays null until setTaskList is called, since the constructor does not initialise it.
     */
    private List<OnePlanInfo> taskList;
    public PlanInfoDataBean() {
    }

    public TreeMap<String, Integer> getMonthCount() {
        return monthCount;
    }

    public TreeMap<String, String[]> getMonthDates() {
        return monthDates;
    }

    public List<OnePlanInfo> getTaskList() {
        return taskList;
    }

    public void setMonthCount(TreeMap<String, Integer> monthCount) {
        this.monthCount = monthCount;
    }

    public void setMonthDates(TreeMap<String, String[]> monthDates) {
        this.monthDates = monthDates;
    }

    public void setTaskList(List<OnePlanInfo> taskList) {
        this.taskList = taskList;
    }
}
