/*
 * Maps a scene membership row of tb_sence_user, linking a scene id to a user id and copying the
 * user's name, real name and avatar into the row. Both ids are Strings, and no unique constraint
 * is declared on them, so the same scene and user pair may appear in more than one row.
 */
package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.velreren.youxi.common.bean.NotConfuseBean;

@Table(name = "tb_sence_user")
public class TBSenceUserBean implements NotConfuseBean {
	public String getExtendField2() {
		return extendField2;
	}

	public String getExtendField3() {
		return extendField3;
	}

	public String getExtendField4() {
		return extendField4;
	}

	public String getExtendField5() {
		return extendField5;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getJoinCreate() {
		return joinCreate;
	}

	public String getRealName() {
		return realName;
	}

	public String getSenceId() {
		return senceId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setExtendField2(String extendField2) {
		this.extendField2 = extendField2;
	}

	public void setExtendField3(String extendField3) {
		this.extendField3 = extendField3;
	}

	public void setExtendField4(String extendField4) {
		this.extendField4 = extendField4;
	}

	public void setExtendField5(String extendField5) {
		this.extendField5 = extendField5;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setJoinCreate(String joinCreate) {
		this.joinCreate = joinCreate;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setSenceId(String senceId) {
		this.senceId = senceId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Id
	private int  id;
	/**
	 * Column is sence_id, spelled like the field; it is a String here even though TBSenceBean keys
	 * scenes by a Long.
	 */
	@Column(column = "sence_id")
	private String senceId;
	@Column(column = "user_id")
	private String userId;
	@Column(column = "user_name")
	private String userName;
	@Column(column = "realName")
	private String realName;
	@Column(column = "headImg")
	private String headImg;
	/**
	 * join_create is kept as a raw string; the bean enforces no format for it.
	 */
	@Column(column = "join_create")
	private String joinCreate;
	
	/**
	 * Extension columns begin at extend_field2 and carry no meaning in this class.
	 */
	@Column(column = "extend_field2")
	private String extendField2;
	@Column(column = "extend_field3")
	private String extendField3;
	@Column(column = "extend_field4")
	private String extendField4;
	@Column(column = "extend_field5")
	private String extendField5;
}
