/*
 * Holds category, keyword, page size and page number as strings from the detail JSON. It matches
 * another search condition only when all four fields pass ChineseNumbers.equalsIgnoreNull.
 */
package com.velreren.rule.condition;

import org.json.JSONException;
import org.json.JSONObject;

import com.velreren.cloud.common.utils.ChineseNumbers;

public class SearchCondition extends Condition {

	public String keyword;
	public String pageSize;
	public String pageNum;
	public String category;

	public SearchCondition(String raw, int source) {
		init(TYPE_SEARCH, raw, source);
	}

	@Override
	protected void parse(String raw) throws JSONException {
		final JSONObject json = new JSONObject(raw);
		this.category = json.optString("category", "");
		this.keyword = json.optString("keyword","");
		// The JSON keys are the lower-case pagesize and pagenum. Paging values stay as text and
		// are compared as text in matches.
		this.pageSize = json.optString("pagesize","");
		this.pageNum = json.optString("pagenum","");
	}

	@Override
	protected boolean matches(Condition src) {
		boolean matched = false;
		if (null != src && src instanceof SearchCondition) {
			SearchCondition cval = (SearchCondition) src;
			if (ChineseNumbers.equalsIgnoreNull(this.category, cval.category)
					&& ChineseNumbers.equalsIgnoreNull(this.keyword, cval.keyword)
					&& ChineseNumbers.equalsIgnoreNull(this.pageSize, cval.pageSize)
					&& ChineseNumbers.equalsIgnoreNull(this.pageNum, cval.pageNum)) {
				matched = true;
			}
		}

		return matched;
	}

}
