/*
 * Type-21 result wrapping an AppCondition. getTitle returns the app name and getSubtitle the
 * package name, or an empty string when no value is set.
 */
package com.velreren.cloud.common.response;

import com.velreren.rule.condition.AppCondition;

public class Type21Result extends GenericResult<AppCondition>{

	protected Type21Result(float score) {
		init(21, score);
	}

	public String getTitle() {
		AppCondition value = getValue();
		if (value == null) {
			return "";
		}

		return value.appName;
	}

	public String getSubtitle() {
		AppCondition value = getValue();
		if (value == null) {
			return "";
		}

		return value.packageName;
	}
}
