package com.velreren.dit.card.apply.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * One card application: who applied, for which camera and card type, how many cards, its status
 * (CardApplyStatus) and the serials already sent, comma-separated in cardSnList.
 */
public class ApplyCardItemBean implements NotConfuseBean {
    private int id;
    private int shootSheetId;
    private String applicantName;
    private String headImage;
    private String cameraId;
    private String cameraName;
    private String cardId;
    private String cardName;
    private int num;
    private int status;
    private String remark;
    private String cardSnList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShootSheetId() {
        return shootSheetId;
    }

    public void setShootSheetId(int shootSheetId) {
        this.shootSheetId = shootSheetId;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCardSnList() {
        return cardSnList;
    }

    public void setCardSnList(String cardSnList) {
        this.cardSnList = cardSnList;
    }
}
