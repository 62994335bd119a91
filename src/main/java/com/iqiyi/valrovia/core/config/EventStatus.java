/*
 * Builds a JSON status report for one message id, whose status field is a space-separated history
 * of integer codes. For example, new EventStatus(id, 2) followed by appendStatus(3) and
 * setError(5, "x") gives status "2 3 -1", errorCode 5 and errorDesc "x".
 */
package com.iqiyi.valrovia.core.config;

import org.json.JSONObject;

public class EventStatus {
	private String msgId;
	private String status = "";
	private String errorDesc = "";
	private int    errorCode = 0;

	public EventStatus(String msgId, int stat) {
		this.msgId = msgId;
		this.status = String.valueOf(stat);
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("msgId", msgId);
			json.put("status", status);
			json.put("errorCode", errorCode);
			json.put("errorDesc", errorDesc);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return json;
	}

	public void appendStatus(int stat) {
		status = status + " " + String.valueOf(stat);
	}

	public void setError(int code, String desc) {
		appendStatus(-1);
		this.errorCode = code;
		this.errorDesc = desc;
	}
}
