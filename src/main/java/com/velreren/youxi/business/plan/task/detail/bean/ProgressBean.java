/*
 * Plain data holder for one progress record of an edit task: its id, the owning edit task id, the
 * operator name, a numeric progress type, the operation text and a creation time, each with an
 * unchecked getter and setter.
 */
package com.velreren.youxi.business.plan.task.detail.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class ProgressBean implements NotConfuseBean {
    /**
     * id, editTaskId and progressType have package access, so classes in this package, such as
     * PushProgressBean, can read them without getters.
     */
    long id;
    long editTaskId;
    private String operatorName;
    int progressType;
    private String operationContent;
    /**
     * Kept as a String; nothing here parses it.
     */
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public long getEditTaskId() {
        return editTaskId;
    }

    public long getId() {
        return id;
    }

    public String getOperationContent() {
        return operationContent;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getProgressType() {
        return progressType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEditTaskId(long editTaskId) {
        this.editTaskId = editTaskId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOperationContent(String operationContent) {
        this.operationContent = operationContent;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
    }
}
