/*
 * Holds one push message's id, category, timestamp and group, either set directly or read from
 * JSON under the keys "id", "fc", "t" and "g". Both parsing paths log and swallow failures, so bad
 * or empty input yields an object with the field defaults instead of an exception.
 */
package com.iqiyi.commom.push;

import android.text.TextUtils;

import com.iqiyi.commom.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageEntity {
    private static final String TAG = "PushMessageEntity";

    /**
     * Defaults left after empty, null or unparsable input: empty strings, 0 and -1.
     */
    private String messageId = "";
    private String category = "";
    private long timestamp = 0L;
    private int group = -1;

    /**
     * Stores the arguments as given, with no null or range checks.
     */
    public PushMessageEntity(String messageId, String category, long timestamp, int group) {
        this.messageId = messageId;
        this.category = category;
        this.timestamp = timestamp;
        this.group = group;
    }

    public PushMessageEntity(String message){
        parseJson(message);
    }

    private void parseJson(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            // Malformed text throws JSONException here, before any field is set.
            JSONObject jsonObject = new JSONObject(message);
            parseFields(jsonObject);
        } catch (JSONException e) {
            Logger2.logIfEnabled(TAG, "parsePushMessage e = " + e);
            e.printStackTrace();
        } catch (Exception e) {
            Logger2.logIfEnabled(TAG, "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }

    /**
     * A null object leaves every field at its default; unlike the String constructor, no JSON text
     * is parsed.
     */
    public PushMessageEntity(JSONObject extra) {
        parseFields(extra);

    }

    private void parseFields(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // Each opt call returns its fallback when the key is absent or its value can't be
            // converted, e.g. "t":"abc" leaves timestamp at 0.
            messageId = jsonObject.optString("id", "");
            category = jsonObject.optString("fc", "");
            timestamp = jsonObject.optLong("t", 0);
            group = jsonObject.optInt("g", -1);

            Logger2.logIfEnabled(TAG, "parsePushMessage result = " + toString());
        } catch (Exception e) {
            Logger2.logIfEnabled(TAG, "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }

    public String getCategory() {
        return category;
    }

    public int getGroup() {
        return group;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return " id = " + messageId + " fc = " + category + " g = " + group + " t = " + timestamp;
    }
}
