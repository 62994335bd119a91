/*
 * Maps one scene row of tb_sence, keyed by a caller-supplied sceneId. Each row holds the scene's
 * project and user ids, member list, password and several 0/1 flags. Every accessor reads or
 * writes a single field with no validation, so the formats noted in field comments are kept only
 * by callers. Column names mix snake_case and camelCase. The @Column string, not the field name,
 * decides which column a field maps to, so each string must match the existing table.
 */
package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.velreren.youxi.common.bean.NotConfuseBean;

@Table(name = "tb_sence")
public class TBSenceBean implements NotConfuseBean{
	public String getCreateTime() {
		return createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getEffectDate() {
		return effectDate;
	}

	public String getEffectMonth() {
		return effectMonth;
	}

	public String getExtField1() {
		return extField1;
	}

	public String getExtField2() {
		return extField2;
	}

	public String getExtField3() {
		return extField3;
	}

	public String getExtField4() {
		return extField4;
	}

	public String getExtField5() {
		return extField5;
	}

	/**
	 * Despite its name this reads the peopleNum field (column peopleNum); setGroupPeopleNum writes
	 * the same field.
	 */
	public String getGroupPeopleNum() {
		return peopleNum;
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

	/**
	 * Long rather than long, so an unset project id stays null instead of 0; unboxing it into a
	 * primitive would throw NullPointerException.
	 */
	public Long getProjectId() {
		return projectId;
	}

	public String getType() {
		return type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setEffectDate(String effectDate) {
		this.effectDate = effectDate;
	}

	public void setEffectMonth(String effectMonth) {
		this.effectMonth = effectMonth;
	}

	public void setExtField1(String extField1) {
		this.extField1 = extField1;
	}

	public void setExtField2(String extField2) {
		this.extField2 = extField2;
	}

	public void setExtField3(String extField3) {
		this.extField3 = extField3;
	}

	public void setExtField4(String extField4) {
		this.extField4 = extField4;
	}

	public void setExtField5(String extField5) {
		this.extField5 = extField5;
	}

	public void setGroupPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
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

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public Long getUserId() {
		return userId;
	}
	
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public Long getSceneId() {
		return sceneId;
	}

	public void setSceneId(Long sceneId) {
		this.sceneId = sceneId;
	}

	@Column(column = "user_id")
	private Long userId;
	
	/**
	 * sceneId is the primary key, unique and not generated, so it must be set before the row is
	 * saved; TBSenceUserBean holds scene ids as String, so matching the two needs a conversion.
	 */
	@Column(column = "scene_id")
	@Id
	@NoAutoIncrement
	@Unique
	private Long sceneId;
	@Column(column = "project_id")
	private Long projectId;
	@Column(column = "effectMonth")
	private String effectMonth;//yyyy-MM
	@Column(column = "effectDate")
	private String effectDate;//yyyy-MM-dd
	
	/**
	 * Defaults to 1, so a scene built without setIsStart reads as started; isEncrypted has no
	 * initializer and so starts at 0.
	 */
	@Column(column = "isStart")
	private int isStart = 1;//是否启动群消息
	
	@Column(column = "isEncrypted")
	private int isEncrypted;//是否使用秘聊
	
	@Column(column = "create_time")
	private String createTime;
	@Column(column = "create_user")
	private String createUser;
	@Column(column = "name")
	private String name;
	@Column(column = "password")
	private String password;
	@Column(column = "type")
	private String type;
	/**
	 * Member list kept as a JSON array string in the shape shown; the bean never parses it, so
	 * readers must decode it themselves.
	 */
	@Column(column = "peoples")
	private String peoples;//([{"userId":"","userName":""},{"userId":"","userName":""}])
	/**
	 * Stored as a String, so a count of 5 is held as "5" and must be parsed before any arithmetic.
	 */
	@Column(column = "peopleNum")
	private String peopleNum;
	@Column(column = "update_time")
	private String updateTime;
	
	/**
	 * Generic extension columns with no meaning assigned in this class.
	 */
	@Column(column = "ext_field1")
	private String extField1;
	@Column(column = "ext_field2")
	private String extField2;
	@Column(column = "ext_field3")
	private String extField3;
	@Column(column = "ext_field4")
	private String extField4;
	@Column(column = "ext_field5")
	private String extField5;

	@Column(column = "groupImg")
	private String groupImg;

	/**
	 * isTop defaults to 0 and is set apart from topTime; nothing here ties the two together.
	 */
	@Column(column = "isTop")
	private int isTop = 0;


	public String getGroupImg() {
		return groupImg;
	}

	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public String getTopTime() {
		return topTime;
	}

	public void setTopTime(String topTime) {
		this.topTime = topTime;
	}

	public int getIsStart() {
		return isStart;
	}

	public void setIsStart(int isStart) {
		this.isStart = isStart;
	}

	public int getIsEncrypted() {
		return isEncrypted;
	}

	public void setIsEncrypted(int isEncrypted) {
		this.isEncrypted = isEncrypted;
	}

	@Column(column = "topTime")
	private String topTime;//置顶时间

	/**
	 * Defaults to 0, so a newly built scene reads as not yet password-checked until
	 * setPwdVerified(1) is called.
	 */
	@Column(column = "pwdVerified")
	private int pwdVerified = 0;//密码校验状态 0-未校验过 1-校验通过

	public int getPwdVerified() {
		return pwdVerified;
	}

	public void setPwdVerified(int pwdVerified) {
		this.pwdVerified = pwdVerified;
	}

	/**
	 * Defaults to 0; like the other flags it is an int, so values other than 0 and 1 are accepted
	 * without complaint.
	 */
	@Column(column = "isAllPeople")
	private int isAllPeople = 0;// 0-没有全部成员 1-有

	public int getIsAllPeople() {
		return isAllPeople;
	}

	public void setIsAllPeople(int isAllPeople) {
		this.isAllPeople = isAllPeople;
	}
	
}
