/*
 * Mutable record for one member: uid, nickname, real name, avatar source and join time, all kept
 * as strings that start null. MemberAdapter reads realName and nickName to choose the shown label
 * and headImg to load the avatar.
 */
package com.velreren.youxi.business.chat.loginfo.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class LogMemberBean implements NotConfuseBean {

	private String uid;
	private String nickName;
	private String realName;
	private String headImg;
	private String joinTime;

	public String getHeadImg() {
		return headImg;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public String getNickName() {
		return nickName;
	}

	public String getRealName() {
		return realName;
	}

	public String getUid() {
		return uid;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
