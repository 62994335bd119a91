/*
 * Holds one card detail row: recipient name, phone, head image, receive time and an int count,
 * with plain getters and setters. MemoryCardDetailAdapter reads these fields to fill a row and to
 * decide whether the call icon gets a listener.
 */
package com.velreren.dit.main.memory.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class MemoryCardDetailItemBean implements NotConfuseBean {
  /**
   * Defaults to 0; the adapter shows count text only when this is above 0.
   */
  private int noRecycleCardNum;
  /**
   * Kept as a string and shown as given, with no parsing.
   */
  private String receiveCardTime;
  private String receiveCardUserName;
  private String receiveCardUserPhone;
  private String recipientHeadImage;

  public int getNoRecycleCardNum() {
    return noRecycleCardNum;
  }

  public String getReceiveCardTime() {
    return receiveCardTime;
  }

  public String getReceiveCardUserName() {
    return receiveCardUserName;
  }

  public String getReceiveCardUserPhone() {
    return receiveCardUserPhone;
  }

  public String getRecipientHeadImage() {
    return recipientHeadImage;
  }

  public void setNoRecycleCardNum(int noRecycleCardNum) {
    this.noRecycleCardNum = noRecycleCardNum;
  }

  public void setReceiveCardTime(String receiveCardTime) {
    this.receiveCardTime = receiveCardTime;
  }

  public void setReceiveCardUserName(String receiveCardUserName) {
    this.receiveCardUserName = receiveCardUserName;
  }

  public void setReceiveCardUserPhone(String receiveCardUserPhone) {
    this.receiveCardUserPhone = receiveCardUserPhone;
  }

  public void setRecipientHeadImage(String recipientHeadImage) {
    this.recipientHeadImage = recipientHeadImage;
  }
}
