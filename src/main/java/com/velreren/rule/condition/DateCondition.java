/*
 * Holds month and day strings from the detail JSON. Two date conditions match when both fields
 * pass ChineseNumbers.equalsIgnoreNull, with no date arithmetic or range check.
 */
package com.velreren.rule.condition;

import org.json.JSONException;
import org.json.JSONObject;

import com.velreren.cloud.common.utils.ChineseNumbers;

public class DateCondition extends Condition {

	private String month;
	private String day;

	public DateCondition(String raw, int source) {
		init(TYPE_DATE, raw, source);
	}

	@Override
	protected void parse(String raw) throws JSONException {
		final JSONObject json = new JSONObject(raw);
		// The values are kept as text and are not parsed into numbers; absent keys become "".
		this.month = json.optString("month", "");
		this.day = json.optString("day","");
	}

	@Override
	protected boolean matches(Condition src) {
		boolean matched = false;
		if (null != src && src instanceof DateCondition) {
			DateCondition cval = (DateCondition) src;
			if (ChineseNumbers.equalsIgnoreNull(this.month, cval.month)
					&& ChineseNumbers.equalsIgnoreNull(this.day, cval.day)) {
				matched = true;
			}
		}

		return matched;
	}

}
