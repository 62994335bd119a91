/*
 * Maps one system message of tb_system_msg, keyed by a caller-supplied unique messageId, with a
 * read flag, a type string and a creation time string.
 */
package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.velreren.youxi.common.bean.NotConfuseBean;

@Table(name = "tb_system_msg")
public class TBSystemMsg implements NotConfuseBean{ 
	/**
	 * Same as the implicit default constructor; if other constructors are added, this one must
	 * stay so instances can still be created without arguments.
	 */
	public TBSystemMsg() {
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getMessageId() {
		return messageId;
	}
	public int getStauts() {
		return stauts;
	}
	public String getType() {
		return type;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setStauts(int stauts) {
		this.stauts = stauts;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Id
	@Column(column = "messageId")
	@NoAutoIncrement
	@Unique
	private String messageId;
	
	/**
	 * The column string repeats the spelling stauts, so changing that string would point the field
	 * at a different column than existing rows use; defaults to 0, unread.
	 */
	@Column(column = "stauts")
	private int stauts = 0;	//是否已读  0-未读  1-已读
	
	@Column(column = "type")
	private String type;
	
	@Column(column = "createTime")
	private String createTime;
	
}
