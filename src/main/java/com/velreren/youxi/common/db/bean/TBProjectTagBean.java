/*
 * Stores the tag strings for each side of a project in tb_project_tag, one row per project keyed
 * by projectId; fields change only through plain accessors.
 */
package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * 记录项目标签（甲方/乙方）
 */
@Table(name = "tb_project_tag")
public class TBProjectTagBean implements NotConfuseBean {

	/**
	 * projectId is the caller-supplied, unique primary key, so each project has at most one tag
	 * row, and the id must be set before saving.
	 */
	@Id
	@NoAutoIncrement
	@Unique
	private String  projectId;	//项目ID
	
	@Column(column = "funcTags")
	private String  funcTags;		//乙方标签
	
	@Column(column = "peopleTags")
	private String  peopleTags;	//甲方标签
	
	/**
	 * Defaults to 0, and only setGotTag changes it, so a freshly built instance reads as tags not
	 * yet received.
	 */
	@Column(column = "gotTag")
	private int gotTag = 0;	//已经拿到标签
	
	/**
	 * The quick tag fields default to an empty string, unlike funcTags and peopleTags, which stay
	 * null until set.
	 */
	@Column(column = "quickPeopleTags")
	private String  quickPeopleTags	= "";//发送限时消息时的甲方标签
	
	@Column(column = "quickFuncTags")
	private String  quickFuncTags  	= "";//发送限时消息时的乙方标签
	
	public String getFuncTags() {
		return funcTags;
	}

	public int getGotTag() {
		return gotTag;
	}

	public String getPeopleTags() {
		return peopleTags;
	}

	public String getProjectId() {
		return projectId;
	}
	
	public String getQuickFuncTags() {
		return quickFuncTags;
	}

	public String getQuickPeopleTags() {
		return quickPeopleTags;
	}
	
	public void setFuncTags(String funcTags) {
		this.funcTags = funcTags;
	}

	public void setGotTag(int gotTag) {
		this.gotTag = gotTag;
	}

	public void setPeopleTags(String peopleTags) {
		this.peopleTags = peopleTags;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setQuickFuncTags(String quickFuncTags) {
		this.quickFuncTags = quickFuncTags;
	}
	public void setQuickPeopleTags(String quickPeopleTags) {
		this.quickPeopleTags = quickPeopleTags;
	}
}
