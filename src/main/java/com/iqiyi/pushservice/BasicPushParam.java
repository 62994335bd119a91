package com.iqiyi.pushservice;

import android.content.Context;

/**
 * The app's identity for the push service.
 */
public class BasicPushParam {
    private int appId;
    private String appVer;
    private String packageName;
    private int platform;
    private String signKey;
    private int osPlatform;
    private String channel;
    private String osVersion;
    private String region;
    private String ua;
    private String deviceIdentifier;

    private BasicPushParam() {
    }

    public int getAppId() {
        return appId;
    }

    public String getAppVer() {
        return appVer;
    }

    public int getPlatform() {
        return platform;
    }

    public int getOsPlatform() {
        return osPlatform;
    }

    public String getChannel() {
        return channel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getRegion() {
        return region;
    }

    public String getUa() {
        return ua;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * The sign key stays out of this text.
     */
    public String logString() {
        return "BasicPushParam{appId=" + appId + ", appVer=" + appVer + ", packageName=" + packageName
                + ", platform=" + platform + "}";
    }

    public static class Builder {
        private final BasicPushParam param = new BasicPushParam();

        public Builder(Context context) {
        }

        public Builder setAppId(int appId) {
            param.appId = appId;
            return this;
        }

        public Builder setAppVer(String appVer) {
            param.appVer = appVer;
            return this;
        }

        public Builder setPackageName(String packageName) {
            param.packageName = packageName;
            return this;
        }

        public Builder setPlatform(int platform) {
            param.platform = platform;
            return this;
        }

        public Builder setSignKey(String signKey) {
            param.signKey = signKey;
            return this;
        }

        public BasicPushParam build() {
            return param;
        }
    }
}
