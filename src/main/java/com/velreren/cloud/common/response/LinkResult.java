/*
 * Type-6 result whose value is an ActivityCondition held by GenericResult. Its source tag is the
 * condition's activity, or an empty string when no value is set.
 */
package com.velreren.cloud.common.response;

import com.velreren.rule.condition.ActivityCondition;

public class LinkResult extends GenericResult<ActivityCondition> {
	protected LinkResult(float score) {
		init(6, score);
	}

	@Override
	public String getSourceTag() {
		ActivityCondition obj = getValue();
		if (obj != null) {
			return obj.activity;
		} else {
			return "";
		}
	}

	public ActivityCondition getActivityCondition() {
		return getValue();
	}
}
