/*
 * Holds the device, app and switch settings that PushRegistrar reads, through
 * PushSdkConfig.getConfig(), when it builds signed switch and token-upload requests. It is a plain
 * mutable bean with no validation or synchronization: each setter stores its argument as given, so
 * null strings pass straight through to the request builders. PushRegistrar writes back to only
 * one field, quid. It does so when an upload derives a value from the token, and later uploads
 * that derive none reuse that stored value.
 */
package com.iqiyi.pushsdk.register;

import com.iqiyi.mipush.receiver.MiPushCallback;

public class DeviceConfig {
    /**
     * Not sent as a request parameter; signParams appends it after the sorted name=value pairs,
     * just before hashing, so it only shapes the sign value.
     */
    private String signKey;  //签名密钥
    private String alias;
    private String uid;
    private String appKey;
    /**
     * Sent as region_sw in both the switch request and the token upload; as an int field it is 0
     * until set.
     */
    private int regionSwitch;
    private int platform;
    private int appId;
    private String bizTag;
    private String sdkTag;
    private String qyid;
    private String deviceModel;
    private String osLanguage;
    private String version;
    /**
     * These three start as empty text rather than null, so their getters return "" until a setter
     * replaces them, unless null is set explicitly.
     */
    private String extraInfo = "";
    private String extraData = "";
    private String extraParam = "";
    private String androidId;
    private String imei;
    private String pushSwitchMsg;
    private String oaid;
    private String country;
    private String region;
    /**
     * Sent as msg_sw only by the token upload; the switch request sends the caller's switchValue
     * instead of this field.
     */
    private int msgSwitch;
    /**
     * Starts at -1 rather than 0, unlike the other int fields, so an unset value differs from an
     * explicit 0. The upload converts it with PushSdkUtils.intToString using an empty fallback.
     */
    private int ppMsgSwitch = -1;
    private MiPushCallback receiverInfo;
    private String carrier;
    private String networkType;
    /**
     * Converted for the upload with PushSdkUtils.intToString using an empty fallback, like
     * ppMsgSwitch.
     */
    private int clientId;
    /**
     * These three flags start false and change only through their setters.
     */
    private boolean registered = false;
    private boolean pushEnabled = false;
    private boolean sandbox = false;
    /**
     * Written by the upload URL builder when push_app is "1" and the token yields a non-empty
     * value. When an upload derives nothing, it sends this stored value, or "" if it is empty.
     */
    private String quid;

    public int getRegionSwitch() {
        return regionSwitch;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getDeviceModel() {
        return deviceModel;
    }


    public String getUid() {
        return uid;
    }

    public MiPushCallback getReceiverInfo() {
        return receiverInfo;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPushSwitchMsg(String pushSwitchMsg) {
        this.pushSwitchMsg = pushSwitchMsg;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setBizTag(String bizTag) {
        this.bizTag = bizTag;
    }

    public void setSdkTag(String sdkTag) {
        this.sdkTag = sdkTag;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public void setQyid(String qyid) {
        this.qyid = qyid;
    }

    public void setExtraParam(String extraParam) {this.extraParam = extraParam; }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMsgSwitch(int msgSwitch) {
        this.msgSwitch = msgSwitch;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    public int getAppId() {
        return appId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getQyid() {
        return qyid;
    }

    public String getImei() {
        return imei;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * Passing -1 returns the field to its initial state.
     */
    public void setPpMsgSwitch(int ppMsgSwitch) {
        this.ppMsgSwitch = ppMsgSwitch;
    }

    public String getOaid() {
        return oaid;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Overwrites any earlier value. Every later upload that derives no value of its own reuses it,
     * so a stale value persists until replaced.
     */
    public void setQuid(String quid) {
        this.quid = quid;
    }

    public String getPushSwitchMsg() {
        return pushSwitchMsg;
    }

    public void setRegionSwitch(int regionSwitch) {
        this.regionSwitch = regionSwitch;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getBizTag() {
        return bizTag;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getSdkTag() {
        return sdkTag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRegion() {
        return region;
    }

    public void setReceiverInfo(MiPushCallback receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    public int getClientId() {
        return clientId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public String getExtraParam() { return extraParam; }

    public String getAlias() {
        return alias;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getMsgSwitch() {
        return msgSwitch;
    }

    public String getOsLanguage() { return osLanguage; }

    public String getCountry() {
        return country;
    }

    public int getPlatform() {
        return platform;
    }

    public int getPpMsgSwitch() {
        return ppMsgSwitch;
    }

    public boolean isRegistered() {
        return registered;
    }

    public String getQuid() {
        return quid;
    }
}
