/*
 * Holds upload settings that are filled only through UploadConfigBuilder and have no setters
 * afterwards. build copies each builder field into a new UploadConfig, so later builder changes do
 * not reach configs already built. toMap turns the config into the string parameter map that
 * QYXLogUploader.setConfig stores and sends with each upload, using reflection over the declared
 * fields.
 */
package com.velreren.xlog.upload;

import java.lang.reflect.Field;
import java.util.HashMap;

public class UploadConfig {
    /**
     * Each String field here becomes a toMap key of the same name, so renaming a field renames the
     * parameter sent with uploads.
     */
    private String appKey;
    private String channel;
    private String appVersion;
    private String appName;
    private String cacheDir;
    private String sdkVersion;
    private String token;
    private String secret;
    private String uid;
    private String model;
    private String region;
    private String language;
    private String platform;
    private String osVersion;
    private String packageName;
    private String extra;
    private String logPrefix;
    /**
     * While false, QYXLogUploader's public upload methods return without doing anything.
     */
    private boolean enabled = false;

    public String getModel() {
        return model;
    }

    public String getSecret() {
        return secret;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }

    public String getExtra() {
        return extra;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Used in every remote file name; a null uid appears there as the text null through string
     * concatenation.
     */
    public String getUid() {
        return uid;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Walks only fields declared in this class, not inherited ones, and keeps each whose value is
     * a non-null String. enabled is a boolean and is left out, as are unset fields, since null
     * fails instanceof. A config with only appKey and uid set yields a two-entry map keyed appKey
     * and uid.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> result = new HashMap<>();

        for (Field field : this.getClass().getDeclaredFields()) {
            Object obj = null;
            try {
                 // Private fields are readable here because the calling class is the declaring
                 // one; if access still fails, obj stays null and the field is skipped.
                 obj = field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (obj instanceof String) {
                  result.put(field.getName(), (String) obj);
            }
        }
        return result;
    }

    /**
     * Placed first in each remote file name by QYXLogUploader.
     */
    public String getLogPrefix() {
        return logPrefix;
    }

    public String getAppKey() {
        return appKey;
    }


    public String getCacheDir() {
        return cacheDir;
    }

    public String getChannel() {
        return channel;
    }

    public String getOsVersion() {
        return osVersion;
    }


    public String getAppVersion() {
        return appVersion;
    }

    public String getAppName() {
        return appName;
    }


    public String getToken() {
        return token;
    }


    /**
     * Private so instances come only from UploadConfigBuilder.build.
     */
    private UploadConfig() {
    }

    /**
     * Setters return the builder itself so calls chain, e.g.
     * create().setUid(u).setEnabled(true).build().
     */
    public final static class UploadConfigBuilder {
        private String appKey;
        private String channel;
        private String appVersion;
        private String appName;
        private String cacheDir;
        private String sdkVersion;
        private String token;
        private String secret;
        private String uid;
        private String model;
        private String region;
        private String language;
        private String platform;
        private String osVersion;
        private String packageName;
        private String extra;
        private String logPrefix;
        /**
         * Unless setEnabled(true) is called, the built config keeps uploads switched off.
         */
        private boolean enabled = false;

        private UploadConfigBuilder() {
        }

        /**
         * The only way to get a builder, since its constructor is private; each call starts with
         * all fields null and enabled false.
         */
        public static UploadConfigBuilder create() {
            return new UploadConfigBuilder();
        }

        /**
         * Each call makes a new config, so one builder can produce several independent configs.
         */
        public UploadConfig build() {
            UploadConfig um = new UploadConfig();
            um.extra = this.extra;
            um.appKey = this.appKey;
            um.token = this.token;
            um.secret = this.secret;
            um.appName = this.appName;
            um.cacheDir = this.cacheDir;
            um.language = this.language;
            um.uid = this.uid;
            um.packageName = this.packageName;
            um.osVersion = this.osVersion;
            um.appVersion = this.appVersion;
            um.region = this.region;
            um.platform = this.platform;
            um.logPrefix = this.logPrefix;
            um.sdkVersion = this.sdkVersion;
            um.model = this.model;
            um.channel = this.channel;
            um.enabled = this.enabled;
            return um;
        }

        public UploadConfigBuilder setLogPrefix(String logPrefix) {
            this.logPrefix = logPrefix;
            return this;
        }

        public UploadConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public UploadConfigBuilder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public UploadConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public UploadConfigBuilder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public UploadConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public UploadConfigBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public UploadConfigBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public UploadConfigBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        public UploadConfigBuilder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public UploadConfigBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public UploadConfigBuilder setRegion(String region) {
            this.region = region;
            return this;
        }

        public UploadConfigBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public UploadConfigBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * The uid also goes out as a request parameter, because toMap includes every non-null
         * String field.
         */
        public UploadConfigBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public UploadConfigBuilder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public UploadConfigBuilder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        /**
         * This flag is the switch each public upload method in QYXLogUploader checks before doing
         * any work.
         */
        public UploadConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
