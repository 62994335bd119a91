/*
 * Type-20 result wrapping a PageCondition. getTitle returns its page name and getSubtitle its page
 * id, and both return an empty string when no value is set.
 */
package com.velreren.cloud.common.response;

import com.velreren.rule.condition.PageCondition;

public class Type20Result extends GenericResult<PageCondition>{
	protected Type20Result(float score) {
		init(20, score);
	}


	public String getTitle() {
		PageCondition value = getValue();
		if (value == null) {
			return "";
		}

		return value.pageName;
	}

	public String getSubtitle() {
		PageCondition value = getValue();
		if (value == null) {
			return "";
		}

		return value.pageId;
	}

}
