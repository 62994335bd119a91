/*
 * One shoot sheet card as fastjson parses it from the shootSheets array. It inherits its parsed
 * date holder from BaseDateBean and is Serializable, so the plain counter and text fields below
 * make up its state.
 */
package com.velreren.dit.main.dit.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.io.Serializable;

public class CardItemBean extends BaseDateBean implements Serializable,NotConfuseBean  {
	/**
	 * applyNum, sendCardNum, receiveCardNum and mediumNum are the only fields the presenter's
	 * update methods copy from a fresh item; every other field keeps its loaded value.
	 */
	private int applyNum;				//"申请数"
	private int applyProcessedNum;		//"申请已处理数"
	private String createUid;			//"创建者uid"
	/**
	 * Key for findShootById, updateItemIndex and updateShootItem, which treat values below 1 as no
	 * id and return no match.
	 */
	private long id;
	private int mediumNum;				//"发卡中数"
	private long projectId;				//"所属拍摄项目"
	private int receiveCardNum;			//"用户确认已收证数"
	private String receiveCardPlace;	//"用户填写收证地点"
	private int sendCardNum;			//"证件已发数"
	private String shootContent;		//"拍摄内容"
	/**
	 * Raw text that indexOfDate matches and fillDateBeans parses into the inherited dateBean;
	 * setting it later without calling fillDateBeans again leaves the two out of step.
	 */
	private String shootDate;			//"用户填写拍摄日期"
	private int unconfirmedCardNum;		//"用户待确认收证数"
	private int validStatus;			//"是否有效"

	public int getApplyNum() {
		return applyNum;
	}
	public int getApplyProcessedNum() {
		return applyProcessedNum;
	}
	public String getCreateUid() {
		return createUid;
	}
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
	public String getShootDate() {
		return shootDate;
	}
	public int getUnconfirmedCardNum() {
		return unconfirmedCardNum;
	}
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
	public void setUnconfirmedCardNum(int unconfirmedCardNum) {
		this.unconfirmedCardNum = unconfirmedCardNum;
	}
	public void setValidStatus(int validStatus) {
		this.validStatus = validStatus;
	}


}
