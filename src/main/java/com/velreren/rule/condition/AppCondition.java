/*
 * Describes an app condition read from the appName and packageName keys of the detail JSON. Two
 * instances match only when both fields pass ChineseNumbers.equalsIgnoreNull.
 */
package com.velreren.rule.condition;

import org.json.JSONException;
import org.json.JSONObject;

import com.velreren.cloud.common.utils.ChineseNumbers;

public class AppCondition extends Condition {

	public String appName;
	public String packageName;

	public AppCondition(String raw, int source) {
		init(TYPE_APP, raw, source);
	}

	@Override
	protected void parse(String raw) throws JSONException {
		JSONObject json = new JSONObject(raw);
		appName = json.optString("appName", "");
		packageName = json.optString("packageName", "");
	}

	@Override
	protected boolean matches(Condition src) {
		boolean matched = false;

		if (null != src && src instanceof AppCondition) {
			AppCondition cval = (AppCondition) src;
			// Both fields must agree, so the same app name with a different package does not
			// match.
			if (ChineseNumbers.equalsIgnoreNull(appName, cval.appName)
					&& ChineseNumbers.equalsIgnoreNull(packageName, cval.packageName)) {
				matched = true;
			}
		}

		return matched;
	}

}
