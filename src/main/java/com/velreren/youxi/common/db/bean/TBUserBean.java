/*
 * Caches one user's profile in tb_user keyed by userId, with user name, real name, image and seven
 * extension strings; every accessor is a plain field read or write.
 */
package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.velreren.youxi.common.bean.NotConfuseBean;

@Table(name = "tb_user")
public class TBUserBean implements NotConfuseBean {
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

	public String getExtendField6() {
		return extendField6;
	}

	public String getExtendField7() {
		return extendField7;
	}

	public String getExtendField8() {
		return extendField8;
	}

	public String getRealName() {
		return realName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserImg() {
		return userImg;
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

	public void setExtendField6(String extendField6) {
		this.extendField6 = extendField6;
	}

	public void setExtendField7(String extendField7) {
		this.extendField7 = extendField7;
	}

	public void setExtendField8(String extendField8) {
		this.extendField8 = extendField8;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * userId is a String primary key supplied by the caller, not generated, and unique, so it must
	 * be set before saving, and two rows can never share the same id.
	 */
	@Column(column = "user_id")
	@Id
	@NoAutoIncrement
	@Unique
	private String userId;
	/**
	 * userName and realName are separate columns; the bean keeps whatever callers set and never
	 * derives one from the other.
	 */
	@Column(column = "user_name")
	private String userName;
	@Column(column = "realName")
	private String realName;
	/**
	 * The avatar column here is user_img, while TBSenceUserBean uses headImg, so copying an avatar
	 * between the two tables needs an explicit field-to-field mapping.
	 */
	@Column(column = "user_img")
	private String userImg;
	
	/**
	 * extend_field2 through extend_field8 are untyped string slots with no meaning assigned in
	 * this class; their column strings must stay as written to keep matching existing tables.
	 */
	@Column(column = "extend_field2")
	private String extendField2;
	@Column(column = "extend_field3")
	private String extendField3;
	@Column(column = "extend_field4")
	private String extendField4;
	@Column(column = "extend_field5")
	private String extendField5;
	@Column(column = "extend_field6")
	private String extendField6;
	@Column(column = "extend_field7")
	private String extendField7;
	@Column(column = "extend_field8")
	private String extendField8;
	
}
