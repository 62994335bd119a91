/*
 * Holds one matchedStr string from the detail JSON and matches another instance whose string is
 * exactly equal; instanceof also rejects a null source.
 */
package com.velreren.rule.condition;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchedStrCondition extends Condition {

	public String matchedStr;

	public MatchedStrCondition(String raw, int source) {
		init(TYPE_MATCHEDSTR, raw, source);
	}

	@Override
	protected void parse(String raw) throws JSONException {
		matchedStr = new JSONObject(raw).optString("matchedStr", "");
	}

	@Override
	protected boolean matches(Condition src) {
		return src instanceof MatchedStrCondition && matchedStr.equals(((MatchedStrCondition) src).matchedStr);
	}

}
