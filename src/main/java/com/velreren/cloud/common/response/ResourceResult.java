/*
 * Type-9 result holding a resource type and value read from the rtype and rvalue keys. Two results
 * match when both the type and the value agree.
 */
package com.velreren.cloud.common.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceResult extends Result {
	public int resultType;
	public String resultValue;

	protected ResourceResult(float score) {
		init(9, score);
	}

	@Override
	protected void parseDetail(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
		resultType = obj.optInt("rtype", 0);
		resultValue = obj.optString("rvalue", "");
	}

	@Override
	protected boolean matches(Result other) {
		if (other == null || !(other instanceof ResourceResult)) {
			return false;
		}

		ResourceResult o = (ResourceResult) other;
		if (o.resultType != resultType) {
			return false;
		}

		// Two null values count as a match. A null on only one side fails the equals check below.
		if (o.resultValue == null && resultValue == null) {
			return true;
		}

		return o.resultValue != null && o.resultValue.equals(resultValue);
	}
}
