/*
 * Serializable record of one card-exchange entry belonging to a project, built on BaseDateBean. It
 * holds two long ids, a creator id, a status, text for the shoot content, date and place, and
 * several int counters. Every field is a plain value with a getter and a setter, and nothing is
 * validated or derived.
 */
package com.velreren.youxi.common.business.card.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;
import com.velreren.youxi.common.date.bean.BaseDateBean;

import java.io.Serializable;

/**
 * Because it is Serializable, its serialized form follows the declared field list. Adding,
 * removing or retyping a field changes what an older stream can be read back into.
 */
public class CardItemBean extends BaseDateBean implements Serializable,
        NotConfuseBean {

    /**
     * 记录的id
     */
    private long id;
    /**
     * 所属的项目ID
     */
    private long projectId;
    /**
     * 发起人
     */
    private String createUid;

    /**
     * 记录的状态
     */
    private int validStatus;

    /**
     * 拍摄内容
     */
    private String shootContent;

    /**
     * 拍摄日期
     */
    private String shootDate;

    /**
     * 收到的名片数量
     */
    private int receiveCardNum;

    /**
     * 收到的正式数量
     */
    private int mediumNum;

    /**
     * 发出的名片数量
     */
    private int sendCardNum;

    /**
     * 交换名片地点
     */
    private String receiveCardPlace;

    /**
     * 申请基础
     */
    private int applyNum;

    /**
     * 申请处理
     */
    private int applyProcessedNum;

    /**
     * No counter is checked for negative values or against another counter; for example,
     * applyProcessedNum may be set higher than applyNum.
     */
    public int getApplyNum() {
        return applyNum;
    }

    public int getApplyProcessedNum() {
        return applyProcessedNum;
    }

    public String getCreateUid() {
        return createUid;
    }

    /**
     * Both ids are long while every counter is int, so narrowing an id to int would drop its high
     * bits for large values.
     */
    public long getId() {
        return id;
    }

    public int getMediumNum() {
        return mediumNum;
    }

    public long getProjectId() {
        return projectId;
    }

    public int getReceiveCardNum() {
        return receiveCardNum;
    }

    public String getReceiveCardPlace() {
        return receiveCardPlace;
    }

    public int getSendCardNum() {
        return sendCardNum;
    }

    public String getShootContent() {
        return shootContent;
    }

    /**
     * The date is stored as raw text: no format is parsed or checked here, so any sorting or
     * comparing by date needs parsing by the caller.
     */
    public String getShootDate() {
        return shootDate;
    }

    /**
     * This class gives no meaning to the int values of validStatus; it only stores them.
     */
    public int getValidStatus() {
        return validStatus;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public void setApplyProcessedNum(int applyProcessedNum) {
        this.applyProcessedNum = applyProcessedNum;
    }

    public void setCreateUid(String createUid) {
        this.createUid = createUid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMediumNum(int mediumNum) {
        this.mediumNum = mediumNum;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setReceiveCardNum(int receiveCardNum) {
        this.receiveCardNum = receiveCardNum;
    }

    public void setReceiveCardPlace(String receiveCardPlace) {
        this.receiveCardPlace = receiveCardPlace;
    }

    public void setSendCardNum(int sendCardNum) {
        this.sendCardNum = sendCardNum;
    }

    public void setShootContent(String shootContent) {
        this.shootContent = shootContent;
    }

    public void setShootDate(String shootDate) {
        this.shootDate = shootDate;
    }

    public void setValidStatus(int validStatus) {
        this.validStatus = validStatus;
    }

}
