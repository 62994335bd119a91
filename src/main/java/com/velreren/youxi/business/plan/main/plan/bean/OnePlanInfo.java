/*
 * Holds one plan's summary: its id, name, creation time, joined part and step names,
 * message/part/step counts, a finish percentage and its tasks as a nested list of TaskInfo. It
 * extends BaseDateBean and is Serializable, so every TaskInfo inside subTask must serialize too,
 * which TaskInfo does by implementing Serializable.
 */
package com.velreren.youxi.business.plan.main.plan.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;
import com.velreren.youxi.common.date.bean.BaseDateBean;

import java.io.Serializable;
import java.util.List;

public class OnePlanInfo extends BaseDateBean implements Serializable, NotConfuseBean {
    private long id;
    private String name;
    /**
     * Kept as a raw String; nothing here parses or checks its format.
     */
    private String createTime;

    private String partNames;
    private String stepNames;
    /**
     * No range is enforced; the setter stores whatever float it is given.
     */
    private float finishPercent;
    private int msgNum;
    /**
     * The counts are not derived from partNames or stepNames, so whoever sets one must keep the
     * other consistent.
     */
    private int partNum;
    private int stepNum;

    /**
     * The getter returns this same list, not a copy, so callers that modify it change this bean.
     */
    private List<List<TaskInfo>> subTask;
    public String getCreateTime() {
        return createTime;
    }

    public float getFinishPercent() {
        return finishPercent;
    }

    public long getId() {
        return id;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public String getName() {
        return name;
    }

    public String getPartNames() {
        return partNames;
    }

    public int getPartNum() {
        return partNum;
    }

    public String getStepNames() {
        return stepNames;
    }

    public int getStepNum() {
        return stepNum;
    }

    public List<List<TaskInfo>> getSubTask() {
        return subTask;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFinishPercent(float finishPercent) {
        this.finishPercent = finishPercent;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartNames(String partNames) {
        this.partNames = partNames;
    }

    public void setPartNum(int partNum) {
        this.partNum = partNum;
    }

    public void setStepNames(String stepNames) {
        this.stepNames = stepNames;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public void setSubTask(List<List<TaskInfo>> subTask) {
        this.subTask = subTask;
    }
}
