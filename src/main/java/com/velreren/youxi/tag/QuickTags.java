/*
 * Plain holder for a project's two quick-pick tag lists, people and scene/function.
 * TagHelper.getQuickTags fills it and leaves a list null when its stored string is empty.
 */
package com.velreren.youxi.tag;

import java.util.List;

/**
 * 常用标签
 */
public class QuickTags {
	/**
	 * 常用人物
	 */
	private List<String> quickPeopleTags;
	/**
	 * 常用场景/功能
	 */
	private List<String> quickSceneTags;
	
	public List<String> getQuickPeopleTags() {
		return quickPeopleTags;
	}
	public List<String> getQuickSceneTags() {
		return quickSceneTags;
	}
	public void setQuickPeopleTags(List<String> quickPeopleTags) {
		this.quickPeopleTags = quickPeopleTags;
	}
	public void setQuickSceneTags(List<String> quickSceneTags) {
		this.quickSceneTags = quickSceneTags;
	}
}
