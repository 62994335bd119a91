package com.iqiyi.pushservice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push channels. value() is the channel number carried in broadcasts and stored lists; id, key
 * and secret are the vendor credentials a channel is started with, set on the shared constant.
 * toString gives the JSON that valueOfJson reads back.
 */
public enum PushType {
    TIGASE_PUSH(PushTypeUtils.CHANNEL_IM_PUSH),
    MI_PUSH(PushTypeUtils.CHANNEL_MI_PUSH),
    HW_PUSH(PushTypeUtils.CHANNEL_HW_PUSH),
    FLYME_PUSH(PushTypeUtils.CHANNEL_FLYME_PUSH),
    OP_PUSH(PushTypeUtils.CHANNEL_OPPO_PUSH),
    VIVO_PUSH(PushTypeUtils.CHANNEL_VIVO_PUSH),
    PEC(10),
    DEVICE_SIGNAL_PUSH(11);

    private static final String[] NETWORK_PERMISSIONS = {
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};

    private final int value;
    private String id;
    private String key;
    private String secret;

    PushType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String[] getPermissionCheckList() {
        return NETWORK_PERMISSIONS;
    }

    public String[] getMetaDataList() {
        return new String[0];
    }

    /**
     * The constant with the stored value, its credentials set from the JSON; null for an unknown
     * value.
     */
    public static PushType valueOfJson(JSONObject json) {
        int value = json.optInt("value", -1);
        for (PushType type : values()) {
            if (type.value == value) {
                type.id = json.optString("id", null);
                type.key = json.optString("key", null);
                type.secret = json.optString("secret", null);
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("value", value).put("id", id).put("key", key).put("secret", secret).toString();
        } catch (JSONException e) {
            return name();
        }
    }
}
