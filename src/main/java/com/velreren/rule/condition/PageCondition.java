/*
 * Holds pageName and pageId from the detail JSON, each "" when absent. It matches another page
 * condition only when both fields pass ChineseNumbers.equalsIgnoreNull.
 */
package com.velreren.rule.condition;

import org.json.JSONException;
import org.json.JSONObject;

import com.velreren.cloud.common.utils.ChineseNumbers;

public class PageCondition extends Condition {

	public String pageName;
	public String pageId;

	public PageCondition(String raw, int source) {
		init(TYPE_PAGE, raw, source);
	}

	@Override
	protected void parse(String raw) throws JSONException {
		JSONObject json = new JSONObject(raw);
		pageName = json.optString("pageName", "");
		pageId = json.optString("pageId", "");
	}

	@Override
	protected boolean matches(Condition src) {
		boolean matched = false;

		if (null != src && src instanceof PageCondition) {
			PageCondition cval = (PageCondition) src;
			// Name and id must both agree, so the same page name with a different id does not
			// match.
			if (ChineseNumbers.equalsIgnoreNull(pageName, cval.pageName)
					&& ChineseNumbers.equalsIgnoreNull(pageId, cval.pageId)) {
				matched = true;
			}
		}

		return matched;
	}

}
