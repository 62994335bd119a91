/*
 * Base class for message payloads. Subclasses implement encode to produce their wire bytes and may
 * attach user info. getUserJson turns that info into a JSON object with "id" and, when present,
 * "name" and "portrait". getMentionedUsers returns null here, and TextMessage overrides it.
 */
package com.velreren.youxi.business.chat.ui.bean;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent {

    private static final String TAG = "MessageContent";

    private UserInfo2 userInfo;

    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo2 info) {
        userInfo = info;
    }

    public JSONObject getUserJson() {
        // Returns null when no user info is set, and the subclasses then leave out the "user" key.
        if (getUserInfo() == null || getUserInfo().getUserId() == null) {
            return null;
        }

        JSONObject obj = new JSONObject();

        try {
            obj.put("id", getUserInfo().getUserId());

            if (!TextUtils.isEmpty(getUserInfo().getName())) {
                obj.put("name", getUserInfo().getName());
            }

            if (getUserInfo().getPortraitUri() != null) {
                obj.put("portrait", getUserInfo().getPortraitUri());
            }

        } catch (JSONException e) {
        }

        return obj;
    }


    public abstract byte[] encode();

    protected MessageContent() {
    }

    /**
     * Ignores its argument, so subclasses must parse the bytes themselves.
     */
    public MessageContent(byte[] data) {
    }

    public List<String> getMentionedUsers() {
        return null;
    }
}
