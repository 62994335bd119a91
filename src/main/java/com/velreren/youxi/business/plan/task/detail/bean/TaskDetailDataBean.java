/*
 * Payload of a task detail response: the edit task's plan info, its sub tasks grouped into rows,
 * new progress messages, and read ones grouped under string keys; getters return the stored
 * references and setters replace them.
 */
package com.velreren.youxi.business.plan.task.detail.bean;

import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.youxi.common.bean.NotConfuseBean;

import java.util.List;
import java.util.TreeMap;

public class TaskDetailDataBean
        implements NotConfuseBean {
    private OnePlanInfo editTask;
    /**
     * Outer list holds rows and each inner list the tasks of one row; the landscape presenter
     * builds one inner list per JSON array.
     */
    private List<List<TaskInfo>> subTask;

    /**
     * 新的进度消息
     */
    private List<ProgressBean> newProgress;

    /**
     * 已读过的进度消息
     */
    private TreeMap<String, List<ProgressBean>> readProgress;

    public OnePlanInfo getEditTask() {
        return editTask;
    }

    public List<ProgressBean> getNewProgress() {
        return newProgress;
    }

    /**
     * A TreeMap iterates its keys in ascending String order, so keys "b" and "a" come out as "a",
     * then "b".
     */
    public TreeMap<String, List<ProgressBean>> getReadProgress() {
        return readProgress;
    }

    public List<List<TaskInfo>> getSubTask() {
        return subTask;
    }

    public void setEditTask(OnePlanInfo editTask) {
        this.editTask = editTask;
    }

    public void setNewProgress(List<ProgressBean> newProgress) {
        this.newProgress = newProgress;
    }

    public void setReadProgress(TreeMap<String, List<ProgressBean>> readProgress) {
        this.readProgress = readProgress;
    }

    public void setSubTask(List<List<TaskInfo>> subTask) {
        this.subTask = subTask;
    }
}
