/*
 * Maps one notice row of the tb_notice table through xUtils database annotations, which let the
 * ORM create the table and copy columns into and out of the fields by reflection. Instances are
 * plain holders. Every getter and setter only reads or writes its own field, with no checks or
 * conversions, and messageId is the only key.
 */
package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.velreren.youxi.common.bean.NotConfuseBean;

@Table(name = "tb_notice")
public class TBNoticeBean implements NotConfuseBean { 
	@Column(column = "projectId")
	private String projectId;
	
	/**
	 * Starts at 0 on every new instance, so a notice saved without calling setReadStatus is stored
	 * as unread; only 0 and 1 are described, but the setter accepts any int.
	 */
	@Column(column = "readStatus")
	private int readStatus = 0;	//是否已读  0-未读  1-已读
	
	/**
	 * Primary key supplied by the caller rather than generated, and unique, so messageId must be
	 * set before saving and two rows cannot share one value.
	 */
	@Column(column = "messageId") 
	@Id
	@NoAutoIncrement
	@Unique
	private String messageId; 
	/**
	 * Times here and in month are raw strings with no format enforced, so any ordering by time is
	 * string ordering unless callers parse them.
	 */
	@Column(column = "createTime")
	private String createTime; 
	@Column(column = "createUid")
	private String createUid; 
	@Column(column = "createUserImage")
	private String createUserImage; 
	@Column(column = "createUserName")
	private String createUserName; 
	@Column(column = "description")
	private String description; 
	@Column(column = "image")
	private String image; 
	@Column(column = "month")
	private String month; 
	/**
	 * noticeId is an ordinary column apart from the messageId key, with no unique constraint, so
	 * several rows may carry the same noticeId.
	 */
	@Column(column = "noticeId")
	private String noticeId; 
	@Column(column = "title")
	private String title; 
	public String getCreateTime() {
		return createTime;
	}
	public String getCreateUid() {
		return createUid;
	}
	public String getCreateUserImage() {
		return createUserImage;
	}
	public String getCreateUserName() {
		return createUserName;
	}
	public String getDescription() {
		return description;
	}
	public String getImage() {
		return image;
	}
	public String getMessageId() {
		return messageId;
	}
	public String getMonth() {
		return month;
	}
	public String getNoticeId() {
		return noticeId;
	}
	public String getProjectId() {
		return projectId;
	}
	public int getReadStatus() {
		return readStatus;
	}
	public String getTitle() {
		return title;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setCreateUid(String createUid) {
		this.createUid = createUid;
	}
	public void setCreateUserImage(String createUserImage) {
		this.createUserImage = createUserImage;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
