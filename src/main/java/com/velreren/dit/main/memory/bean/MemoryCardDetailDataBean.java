/*
 * Holds the data part of a card detail response: an int count and the list of detail rows, with
 * plain getters and setters.
 */
package com.velreren.dit.main.memory.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.util.List;

public class MemoryCardDetailDataBean implements NotConfuseBean {
  /**
   * An int field, so it reads 0 until set.
   */
  private int noRecycleCardNum;
  private List<MemoryCardDetailItemBean> shootCardDetails;

  public int getNoRecycleCardNum() {
    return noRecycleCardNum;
  }

  public List<MemoryCardDetailItemBean> getShootCardDetails() {
    return shootCardDetails;
  }

  public void setNoRecycleCardNum(int noRecycleCardNum) {
    this.noRecycleCardNum = noRecycleCardNum;
  }

  public void setShootCardDetails(List<MemoryCardDetailItemBean> shootCardDetails) {
    this.shootCardDetails = shootCardDetails;
  }
}
