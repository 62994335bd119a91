/*
 * Describes one plugin download: where it comes from and goes, its byte counts, status and error,
 * plus a nested config of download options. Objects are assembled through Builder, whose setters
 * fill both the outer fields and a config object it creates up front; build() copies them over
 * and, when no numeric reason was given, derives one from the error text. The same state can cross
 * process boundaries through Parcel, go through Java serialization, or be rendered as JSON for
 * logging via toString. Two objects count as equal when their download URLs match, whatever their
 * other fields hold.
 */
package org.velreren.video.module.plugincenter.exbean.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginDownloadObject implements Parcelable, Serializable {
    /**
     * Typed Serializable so it can pass through writeSerializable and Java serialization as is;
     * TinyOnlineInstance below fits here, and toJSON records only its toString text.
     */
    public Serializable onlineInstance = null;

    public String originalUrl;

    public String downloadUrl;

    // 文件下载路径
    public String downloadPath;

    // 文件名称
    public String fileName;

    public PluginDownloadConfig pluginDownloadConfig; // 和下载相关的属性

    public long totalSizeBytes = 0L;

    public long downloadedBytes = 0L;

    /**
     * Defaults to -1 only through the no-arg constructor; a Builder that never calls
     * setCurrentStatus yields 0.
     */
    public int currentStatus = -1;

    /**
     * Free-form error text; getErrorCode pulls a number out of it, and getErrorReason returns it
     * unchanged.
     */
    public String errorCode;

    /**
     * Numeric reason; when the Builder leaves it at 0, the constructor fills it from errorCode.
     */
    public int reason;

    // 下载统计相关
    public String statistics;

    // 是否为增量下载
    public boolean isPatch;

    private PluginDownloadObject(Builder builder) {
        onlineInstance = builder.onlineInstance;
        originalUrl = builder.originalUrl;
        downloadUrl = builder.downloadUrl;
        downloadPath = builder.downloadPath;
        fileName = builder.fileName;
        pluginDownloadConfig = builder.pluginDownloadConfig;
        totalSizeBytes = builder.totalSizeBytes;
        downloadedBytes = builder.downloadedBytes;
        currentStatus = builder.currentStatus;
        errorCode = builder.errorCode;
        statistics = builder.statistics;
        reason = builder.reason;
        isPatch = builder.isPatch;
        // errorCode must already be assigned above for this call to see it; with errorCode
        // "net#1003" reason becomes 1003, while an empty or unparsable errorCode returns the
        // current 0 and leaves it unchanged.
        if (reason == 0)
            reason = this.getErrorCode();
    }

    /**
     * Compares only downloadUrl, so two tasks with the same URL but different paths or statuses
     * are equal; TextUtils.equals also treats two null URLs as equal. hashCode uses the same field
     * to stay consistent with this.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PluginDownloadObject obj = (PluginDownloadObject) o;
        return TextUtils.equals(downloadUrl, obj.downloadUrl);
    }

    /**
     * Returns the number parsed from errorCode, falling back to reason when errorCode is empty or
     * the chosen piece is not an integer.
     */
    public int getErrorCode() {
        if (TextUtils.isEmpty(errorCode)) {
            return reason;
        }
        String codeText = errorCode;
        // A # split is tried before a - split, and only the second piece is used: "a-1#2" gives 2,
        // "x#7#9" gives 7, and "1003#" splits to just "1003" because trailing empty pieces are
        // dropped. Text such as "-5" splits to "" and "5", so it parses as 5.
        if (errorCode.contains("#")) {
            String[] parts = errorCode.split("#");
            codeText = parts.length >= 2 ? parts[1] : parts[0];
        } else if (errorCode.contains("-")) {
            String[] parts = errorCode.split("-");
            codeText = parts.length >= 2 ? parts[1] : parts[0];
        }
        // Text with neither separator, such as "404", is parsed whole.
        try {
            return Integer.parseInt(codeText);
        } catch (NumberFormatException e) {
        }
        return reason;
    }

    /**
     * Prefers the raw errorCode text over the number, so "net#1003" is returned as is, while an
     * empty errorCode with reason 5 gives "5".
     */
    public String getErrorReason() {
        if (TextUtils.isEmpty(errorCode))
            return String.valueOf(reason);
        return errorCode;
    }

    @Override public int hashCode() {
        return downloadUrl != null ? downloadUrl.hashCode() : 0;
    }

    /**
     * Leaves every field at its declaration default: currentStatus -1, and pluginDownloadConfig
     * null, which toJSON then omits.
     */
    public PluginDownloadObject() {
        // empty construct
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; a new field must go at the same position in both. isPatch is sent as the int 1 or
        // 0.
        dest.writeSerializable(this.onlineInstance);
        dest.writeString(this.originalUrl);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.downloadPath);
        dest.writeString(this.fileName);
        dest.writeSerializable(this.pluginDownloadConfig);
        dest.writeLong(this.totalSizeBytes);
        dest.writeLong(this.downloadedBytes);
        dest.writeInt(this.currentStatus);
        dest.writeString(this.errorCode);
        dest.writeInt(this.reason);
        dest.writeInt(this.isPatch ? 1 : 0);
    }

    /**
     * Mirror of writeToParcel; the cast on the config holds because writeToParcel put a
     * PluginDownloadConfig, or null, at that position.
     */
    protected PluginDownloadObject(Parcel in) {
        this.onlineInstance = in.readSerializable();
        this.originalUrl = in.readString();
        this.downloadUrl = in.readString();
        this.downloadPath = in.readString();
        this.fileName = in.readString();
        this.pluginDownloadConfig = (PluginDownloadConfig) in.readSerializable();
        this.totalSizeBytes = in.readLong();
        this.downloadedBytes = in.readLong();
        this.currentStatus = in.readInt();
        this.errorCode = in.readString();
        this.reason = in.readInt();
        // Any positive int reads as true, matching the 1 written for true.
        this.isPatch = in.readInt() > 0;
    }

    /**
     * The framework finds this factory through the static CREATOR field when unparcelling.
     */
    public static final Parcelable.Creator<PluginDownloadObject> CREATOR =
            new Parcelable.Creator<PluginDownloadObject>() {
                @Override
                public PluginDownloadObject createFromParcel(Parcel source) {
                    return new PluginDownloadObject(source);
                }

                @Override
                public PluginDownloadObject[] newArray(int size) {
                    return new PluginDownloadObject[size];
                }
            };

    /**
     * Builds a flat JSON view for logging: onlineInstance becomes its toString text and the config
     * nests its own JSON. Android's JSONObject.put drops a key whose value is null, so null URLs,
     * paths or error text simply don't appear. On JSONException an empty object comes back
     * instead.
     */
    public JSONObject toJSON() {
        try {
            JSONObject obj = new JSONObject();
            if (onlineInstance != null) {
                obj.put("onlineInstance", onlineInstance.toString());
            }
            obj.put("originalUrl", originalUrl);
            obj.put("downloadUrl", downloadUrl);
            obj.put("downloadPath", downloadPath);
            obj.put("fileName", fileName);
            if (pluginDownloadConfig != null) {
                obj.put("pluginDownloadConfig", pluginDownloadConfig.toJSON());
            }
            obj.put("totalSizeBytes", totalSizeBytes);
            obj.put("downloadedBytes", downloadedBytes);
            obj.put("currentStatus", currentStatus);
            obj.put("errorCode", errorCode);
            obj.put("reason", reason);
            obj.put("isPatch", isPatch);
            return obj;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    /**
     * Collects values before build(); fields left unset keep Java defaults (0, false, null), not
     * the outer class's -1 status.
     */
    public static final class Builder {

        private Serializable onlineInstance;

        private String originalUrl;

        private String downloadUrl;

        private String downloadPath;

        private String fileName;

        private PluginDownloadConfig pluginDownloadConfig;

        private long totalSizeBytes;

        private long downloadedBytes;

        private int currentStatus;

        private String errorCode;

        private String statistics;

        private int reason;

        private boolean isPatch;


        /**
         * Every Builder owns one config created here, and no setter replaces it, so the null
         * checks in the config setters always pass. build() hands that same reference to the
         * object, so further setter calls on a reused Builder also change objects already built.
         */
        public Builder() {
            pluginDownloadConfig = new PluginDownloadConfig();
        }

        public Builder setOnlineInstance(Serializable onlineInstance) {
            this.onlineInstance = onlineInstance;
            return this;
        }

        public Builder setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
            return this;
        }

        public Builder setPriority(int priority) {
            if (pluginDownloadConfig != null)
                pluginDownloadConfig.priority = priority;
            return this;
        }

        public Builder setReason(int reason) {
            this.reason = reason;
            return this;
        }

        public Builder setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
            return this;
        }

        public Builder setStatistics(String statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder setSupportJumpQueue(boolean supportJumpQueue) {
            if (pluginDownloadConfig != null)
                pluginDownloadConfig.supportJumpQueue = supportJumpQueue;
            return this;
        }

        public Builder setTotalSizeBytes(long totalSizeBytes) {
            this.totalSizeBytes = totalSizeBytes;
            return this;
        }

        public Builder setVerifyKey(String verifyKey) {
            if (pluginDownloadConfig != null)
                pluginDownloadConfig.verifyKey = verifyKey;
            return this;
        }

        public Builder setVerifyWay(int verifyWay) {
            if (pluginDownloadConfig != null)
                pluginDownloadConfig.verifyWay = verifyWay;
            return this;
        }

        public Builder setAllowedInMobile(boolean isAllowedInMobile) {
            if (pluginDownloadConfig != null)
                pluginDownloadConfig.allowedInMobile = isAllowedInMobile;
            return this;
        }

        /**
         * Goes through the private constructor, which may rewrite reason from errorCode.
         */
        public PluginDownloadObject build() {
            return new PluginDownloadObject(this);
        }

        public Builder setCurrentStatus(int status) {
            this.currentStatus = status;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setManual(boolean manual) {
            if (pluginDownloadConfig != null)
                pluginDownloadConfig.isManual = manual;
            return this;
        }

        // 增量更新的标记
        public Builder setPatch(boolean isPatch) {
            this.isPatch = isPatch;
            return this;
        }

        public Builder setMaxRetryTimes(int maxRetryTimes) {
            if (pluginDownloadConfig != null)
                pluginDownloadConfig.maxRetryTimes = maxRetryTimes;
            return this;
        }

        public Builder setNeedResume(boolean needResume) {
            if (pluginDownloadConfig != null)
                pluginDownloadConfig.needResume = needResume;
            return this;
        }

        public Builder setNeedVerify(boolean needVerify) {
            if (pluginDownloadConfig != null)
                pluginDownloadConfig.needVerify = needVerify;
            return this;
        }
    }

    public static class PluginDownloadConfig implements Serializable {
        /**
         * 下载优先级，默认为0
         */
        public int priority = 0;

        /**
         * 失败时重试的次数
         */
        public int maxRetryTimes = -1;

        /**
         * 是否支持断点续传
         */
        public boolean needResume = true;

        /**
         * 在非wifi网络环境是否允许下载
         */
        public boolean allowedInMobile = false;

        /**
         * 加入下载队列的同时，是否暂停其他任务，启动该任务
         */
        public boolean supportJumpQueue = false;

        /**
         * 是否由用户手动触发的下载
         */
        public boolean isManual = false;

        /**
         * 是否需要校验, 默认不校验
         */
        public boolean needVerify = false;

        /**
         * 校验码验证方式
         */
        public int verifyWay;

        /**
         * 校验码
         */
        public String verifyKey;

        /**
         * verifyKey is not among the keys, so it never appears in toString output.
         */
        public JSONObject toJSON() {
            try {
                return new JSONObject()
                        .put("priority", priority)
                        .put("maxRetryTimes", maxRetryTimes)
                        .put("needResume", needResume)
                        .put("allowedInMobile", allowedInMobile)
                        .put("supportJumpQueue", supportJumpQueue)
                        .put("isManual", isManual)
                        .put("needVerify", needVerify)
                        .put("verifyWay", verifyWay);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        @Override
        public String toString() {
            return toJSON().toString();
        }
    }

    /**
     * Small Parcelable and Serializable snapshot of five OnLineInstance fields, light enough to
     * store in onlineInstance.
     */
    public static class TinyOnlineInstance implements Parcelable, Serializable {
        public String pluginId;
        public String pluginPkg;
        public String pluginVersion;
        public String pluginGrayVersion;
        public long pluginTotalSize;

        /**
         * Copies the fields once, so later changes to the source instance don't reach it; a null
         * argument throws NullPointerException on the first field read.
         */
        public TinyOnlineInstance(OnLineInstance onLineInstance) {
            pluginId = onLineInstance.id;
            pluginPkg = onLineInstance.packageName;
            pluginVersion = onLineInstance.plugin_ver;
            pluginGrayVersion = onLineInstance.plugin_gray_ver;
            pluginTotalSize = onLineInstance.pluginTotalSize;
        }

        /**
         * Uses the shorter keys pluginVer and pluginGrayVer and leaves out pluginTotalSize.
         */
        public JSONObject toJSON() {
            try {
                return new JSONObject()
                        .put("pluginId", pluginId)
                        .put("pluginPkg", pluginPkg)
                        .put("pluginVer", pluginVersion)
                        .put("pluginGrayVer", pluginGrayVersion);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        @Override
        public String toString() {
            return toJSON().toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order must match the Parcel constructor below field by field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pluginId);
            dest.writeString(this.pluginPkg);
            dest.writeString(this.pluginVersion);
            dest.writeString(this.pluginGrayVersion);
            dest.writeLong(this.pluginTotalSize);
        }

        TinyOnlineInstance(Parcel in) {
            this.pluginId = in.readString();
            this.pluginPkg = in.readString();
            this.pluginVersion = in.readString();
            this.pluginGrayVersion = in.readString();
            this.pluginTotalSize = in.readLong();
        }

        public static final Creator<TinyOnlineInstance> CREATOR = new Creator<TinyOnlineInstance>() {
            @Override
            public TinyOnlineInstance createFromParcel(Parcel source) {
                return new TinyOnlineInstance(source);
            }

            @Override
            public TinyOnlineInstance[] newArray(int size) {
                return new TinyOnlineInstance[size];
            }
        };
    }

}
