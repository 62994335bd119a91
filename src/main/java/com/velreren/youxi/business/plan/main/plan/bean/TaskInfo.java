/*
 * Holds one task: id, name, status, its part and step as name plus index, a receiver name, receive
 * and finish times as strings, a background resource id and a boolean click flag. Three
 * constructors differ only in whether name and id are preset; every field has a plain getter and
 * setter with no validation.
 */
package com.velreren.youxi.business.plan.main.plan.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.io.Serializable;

public class TaskInfo implements NotConfuseBean, Serializable {
    private long id;
    private String name;
    /**
     * The initializer runs before each constructor body, so every new TaskInfo starts with status
     * 3 unless setStatus changes it.
     */
    private int status = 3;

    private int backgroudResId;
    private int editTaskId;
    private String partName;
    /**
     * An index that was never set reads as 0, which cannot be told apart from an explicit 0.
     */
    private int partIndex;
    private String stepName;
    private int stepIndex;
    private String receiveName;
    private String taskReceiveTime;
    private String taskFinishTime;
    /**
     * Starts false in every constructor; only setClickFlag changes it.
     */
    private boolean clickFlag = false;

    public int getBackgroudResId() {
        return backgroudResId;
    }

    public boolean getClickFlag() {
        return clickFlag;
    }

    public int getEditTaskId() {
        return editTaskId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public String getPartName() {
        return partName;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public int getStatus() {
        return status;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public String getStepName() {
        return stepName;
    }

    public String getTaskFinishTime() {
        return taskFinishTime;
    }

    public String getTaskReceiveTime() {
        return taskReceiveTime;
    }

    public void setBackgroudResId(int backgroudResId) {
        this.backgroudResId = backgroudResId;
    }

    public void setClickFlag(boolean clickFlag) {
        this.clickFlag = clickFlag;
    }

    public void setEditTaskId(int editTaskId) {
        this.editTaskId = editTaskId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public void setTaskFinishTime(String taskFinishTime) {
        this.taskFinishTime = taskFinishTime;
    }

    public void setTaskReceiveTime(String taskReceiveTime) {
        this.taskReceiveTime = taskReceiveTime;
    }

    /**
     * Leaves id at 0 and status at 3.
     */
    public TaskInfo(String name) {
        this.name = name;
    }

    /**
     * The int id is widened to long here, so ids above Integer.MAX_VALUE can only be set through
     * setId.
     */
    public TaskInfo(String name,int id) {
        this.name = name;
        this.id=id;
    }

    /**
     * Leaves name null, id 0, status 3 and clickFlag false.
     */
    public TaskInfo(){

    }
}
