/*
 * Type-4 result that reads a url and a title from the detail JSON. Results match on the url alone,
 * so two results with the same url but different titles are equal.
 */
package com.velreren.cloud.common.response;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlResult extends Result {
	public String url;
	public String title;

	protected UrlResult(float score) {
		init(4, score);
	}

	@Override
	protected void parseDetail(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
		url = obj.optString("url", "");
		title = obj.optString("title", "");
	}

	@Override
	protected boolean matches(Result other) {
		if (other == null || !(other instanceof UrlResult)) {
			return false;
		}

		UrlResult o = (UrlResult) other;
		return url == null ? o.url == null : url.equals(o.url);
	}
}
