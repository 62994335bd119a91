/*
 * Mutable holder for log info details: a name, a password string, a peoples count kept as text, an
 * effective date kept as text and the member list. Every field starts null and changes only
 * through its plain setter.
 */
package com.velreren.youxi.business.chat.loginfo.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.util.List;

public class LogInfoData implements NotConfuseBean {

	private String name;
	private String password;
	private String peoples;
	/**
	 * Stores the caller's list reference, so later changes to that list show through getUserList;
	 * MemberAdapter renders these entries.
	 */
	private List<LogMemberBean> userList;
	private String effectDate;

	public String getEffectDate() {
		return effectDate;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public String getPeoples() {
		return peoples;
	}

	public List<LogMemberBean> getUserList() {
		return userList;
	}

	public void setEffectDate(String effectDate) {
		this.effectDate = effectDate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPeoples(String peoples) {
		this.peoples = peoples;
	}

	public void setUserList(List<LogMemberBean> userList) {
		this.userList = userList;
	}

}
