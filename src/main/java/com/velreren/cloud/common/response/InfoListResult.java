/*
 * Builds type-11 results whose detail JSON carries an infos array, and compares two of them as
 * sets, so order and repeated IDs in the array make no difference.
 */
package com.velreren.cloud.common.response;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result holding a set of positive info IDs read from the "infos" array.
 */
public class InfoListResult extends Result {
	public final Set<Integer> infoIds = new HashSet<Integer>();

	public InfoListResult(float score) {
		init(11, score);
	}

	@Override
	protected void parseDetail(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
		JSONArray array = obj.optJSONArray("infos");
		if (array == null) {
			return;
		}

		for (int i = 0; i < array.length(); ++i) {
			// Entries that cannot be read as integers come back as 0 and are dropped, along with
			// negative values, by the check below.
			int id = array.optInt(i, 0);
			if (id > 0) {
				infoIds.add(id);
			}
		}
	}

	@Override
	protected boolean matches(Result other) {
		if (other == null || !(other instanceof InfoListResult)) {
			return false;
		}

		InfoListResult o = (InfoListResult) other;
		// Equal sizes plus containsAll mean the sets are equal. For example, {3,7} and {7,3}
		// match, while {3} and {3,7} do not.
		if (o.infoIds.size() == this.infoIds.size()
				&& o.infoIds.containsAll(this.infoIds)) {
			return true;
		} else {
			return false;
		}
	}
}
