/*
 * Type-99 result that carries an item type number and a tag read from the itype and itag keys. Two
 * results match only when both fields are equal.
 */
package com.velreren.cloud.common.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemResult extends Result {
	public int itemType;
	public String itemTag;

	/**
	 * This public no-arg form fixes the score at 10, while parseResult uses the score-taking
	 * constructor.
	 */
	public ItemResult() {
		init(99, 10f);
	}

	protected ItemResult(float score) {
		init(99, score);
	}

	@Override
	protected void parseDetail(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
		itemType = obj.optInt("itype", 0);
		itemTag = obj.optString("itag", "");
	}

	@Override
	protected boolean matches(Result other) {
		if (other instanceof ItemResult) {
			ItemResult o = (ItemResult) other;
			if (itemType == o.itemType
					&& (itemTag == null ? o.itemTag == null : itemTag.equals(o.itemTag))) {
				return true;
			}
		}

		return false;
	}
}
