/*
 * Holds one share statistics record; unlike the other beans, its annotation sets isEncode to
 * false. Most fields are private behind plain getters and setters. sdkVersion and block start with
 * fixed text and can be replaced, and randomId is fixed when the object is built.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * Share info statistics
 */
@MessageAnnotation(isEncode = false, name = "share_qos", requestUrl = "http://stats.example/b")
@SuppressWarnings("HardCodedStringLiteral")
public class ShareQosBean {
    /**
     * sdkVersion and block are public and also have setters, yet have no getters here.
     */
    public String sdkVersion = "20";
    public String block = "30_shr";
    private String appVersion;
    private String platform;
    private String extraL;

    private String deviceId;
    private String extraK;

    /**
     * Math.random() gives a double in [0, 1), and concatenating "" turns it into its decimal text,
     * such as "0.5" for 0.5; because the field is final, the value stays the same for the object's
     * life and differs between instances only as the random draws do.
     */
    public final String randomId = Math.random() + "";

    private String extraF;

    private String extraH;

    private String extraI;

    private String extraJ;


    public void setBlock(String block) {
        this.block = block;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getExtraL() {
        return extraL;
    }

    public void setExtraL(String extraL) {
        this.extraL = extraL;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExtraK() {
        return extraK;
    }

    public void setExtraK(String extraK) {
        this.extraK = extraK;
    }

    public String getRandomId() {
        return randomId;
    }

    public String getExtraF() {
        return extraF;
    }

    public void setExtraF(String extraF) {
        this.extraF = extraF;
    }

    public String getExtraH() {
        return extraH;
    }

    public void setExtraH(String extraH) {
        this.extraH = extraH;
    }

    public String getExtraI() {
        return extraI;
    }

    public void setExtraI(String extraI) {
        this.extraI = extraI;
    }

    public String getExtraJ() {
        return extraJ;
    }

    public void setExtraJ(String extraJ) {
        this.extraJ = extraJ;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
