/*
 * Carries one issued-card record: the shoot sheet it belongs to, the card and camera identifiers,
 * who received the card, when it was issued and when its return was confirmed, plus remarks and an
 * image reference. Each field is read and written through a plain getter and setter with no
 * validation or conversion, so strings may stay null and ints stay 0 until set.
 */
package com.velreren.dit.card.rev.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.io.Serializable;

/**
 * Serializable lets a whole record go through Java serialization; every field is an int or a
 * String, both serializable, so no field needs to be transient.
 */
public class CardRevDetailItemBean implements NotConfuseBean, Serializable {
    /**
     * shootSheetId and id are separate identifiers, and either reads as 0 when it was never set.
     */
    private int shootSheetId;
    private String shootContent;
    private int id;
    private int mediumNum;
    private String receiveCardUserName;
    /**
     * The phone number is kept as a String, so leading zeros and a leading plus sign survive.
     */
    private String receiveCardUserPhone;
    /**
     * Both dates stay as the strings they were set to and are never parsed here, so their format
     * is whatever the sender used.
     */
    private String deliveryCardDate;
    private String confirmedRecycledDate;
    private String cardId;
    private String cardName;
    /**
     * cardSn and cameraSn are separate from cardId and cameraId, and no setter keeps them in step.
     */
    private String cardSn;
    private String cameraId;
    private String cameraName;
    private String cameraSn;
    /**
     * remark and sendCardRemark are independent, so setting one leaves the other untouched.
     */
    private String remark;
    private String sendCardRemark;
    /**
     * The image is held only as a String; nothing here loads or checks it.
     */
    private String storageCardImage;

    /**
     * 摄影机 ID
     */
    public String getCameraId() {
        return cameraId;
    }

    /**
     * 摄影机名
     */
    public String getCameraName() {
        return cameraName;
    }

    /**
     * 摄影机编号
     */
    public String getCameraSn() {
        return cameraSn;
    }

    /**
     * 卡 ID
     */
    public String getCardId() {
        return cardId;
    }

    /**
     * 卡名称
     */
    public String getCardName() {
        return cardName;
    }

    /**
     * 卡 Sn
     */
    public String getCardSn() {
        return cardSn;
    }

    /**
     * 回收日期
     */
    public String getConfirmedRecycledDate() {
        return confirmedRecycledDate;
    }

    /**
     * 发卡日期
     */
    public String getDeliveryCardDate() {
        return deliveryCardDate;
    }

    /**
     * id
     */
    public int getId() {
        return id;
    }

    /**
     * 媒介数
     */
    public int getMediumNum() {
        return mediumNum;
    }

    /**
     * 领卡人
     */
    public String getReceiveCardUserName() {
        return receiveCardUserName;
    }

    /**
     * 领卡人手机号
     */
    public String getReceiveCardUserPhone() {
        return receiveCardUserPhone;
    }

    /**
     * 备注
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 发卡备注
     */
    public String getSendCardRemark() {
        return sendCardRemark;
    }

    /**
     * 拍摄内容
     */
    public String getShootContent() {
        return shootContent;
    }

    /**
     * 拍摄单 ID
     */
    public int getShootSheetId() {
        return shootSheetId;
    }

    /**
     * 存储卡图片
     */
    public String getStorageCardImage() {
        return storageCardImage;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setCameraSn(String cameraSn) {
        this.cameraSn = cameraSn;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }

    public void setConfirmedRecycledDate(String confirmedRecycledDate) {
        this.confirmedRecycledDate = confirmedRecycledDate;
    }

    public void setDeliveryCardDate(String deliveryCardDate) {
        this.deliveryCardDate = deliveryCardDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediumNum(int mediumNum) {
        this.mediumNum = mediumNum;
    }

    public void setReceiveCardUserName(String receiveCardUserName) {
        this.receiveCardUserName = receiveCardUserName;
    }

    public void setReceiveCardUserPhone(String receiveCardUserPhone) {
        this.receiveCardUserPhone = receiveCardUserPhone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSendCardRemark(String sendCardRemark) {
        this.sendCardRemark = sendCardRemark;
    }

    public void setShootContent(String shootContent) {
        this.shootContent = shootContent;
    }

    public void setShootSheetId(int shootSheetId) {
        this.shootSheetId = shootSheetId;
    }

    public void setStorageCardImage(String storageCardImage) {
        this.storageCardImage = storageCardImage;
    }
}
