package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.baselib.security.SecurityUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A file download task: the url it is fetched from (its id), the file it is saved to, its size
 * and progress, its state, and the config that says how the download engine runs it. The file is
 * written under its downloading path and renamed to its download path when it is complete.
 * Crossing processes it travels serialized.
 */
public class FileDownloadObject implements ITaskBean, Parcelable, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private static final String DOWNLOADING_SUFFIX = ".cdf";

    private String url;
    private String fileName;
    private String filePath;
    private String groupName;

    public long totalSize;
    public long completeSize;
    public long speed;
    public String errorCode;
    private String errorInfo;

    private int taskStatus;
    private DownloadStatus status = DownloadStatus.DEFAULT;
    private int pauseReason;
    private int downWay;
    private int recomType;
    private boolean serialTask;

    private long downloadStartTime;
    private long downloadTime;
    private int redirectNum;
    private long redirectTime;
    private List<FollowUpBean> followUpBeanList;
    private HashMap<String, String> hashMap;

    public DownloadConfig mDownloadConfig;

    /**
     * filePath is where the finished file goes; the file name is its last part unless given.
     */
    public FileDownloadObject(String url, String fileName, String filePath) {
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
        this.mDownloadConfig = new DownloadConfig();
    }

    private FileDownloadObject(Builder builder) {
        this(builder.url, builder.fileName, builder.filePath);
        this.groupName = builder.groupName;
        this.mDownloadConfig = builder.config;
    }

    @Override
    public String getId() {
        return url;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public void setDownloadUrl(String url) {
        this.url = url;
    }

    /**
     * The given name, or else the last part of the file path.
     */
    @Override
    public String getFileName() {
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath)) {
            return new File(filePath).getName();
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getDownloadPath() {
        return filePath;
    }

    public void setDownloadPath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getDownloadingPath() {
        return filePath + DOWNLOADING_SUFFIX;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getSaveDir() {
        return TextUtils.isEmpty(filePath) ? null : new File(filePath).getParent();
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * The id of the file in the cube downloader: the file name with '_' made 'z', or a hash of
     * the url when there is no name.
     */
    public String cubeFid() {
        String name = getFileName();
        return TextUtils.isEmpty(name) ? SecurityUtils.hash(url) : name.replace('_', 'z');
    }

    @Override
    public long getFileSzie() {
        return totalSize;
    }

    public long getFileSize() {
        return totalSize;
    }

    @Override
    public void setFileSize(long fileSize) {
        this.totalSize = fileSize;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    /**
     * 0 to 100; 0 while the size is unknown.
     */
    public float getDownloadPercent() {
        if (totalSize <= 0) {
            return 0;
        }
        return completeSize * 100f / totalSize;
    }

    public long getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * KB per second over the whole download time; 0 before any time is recorded.
     */
    public long getAvgSpeed() {
        if (downloadTime <= 0) {
            return 0;
        }
        return completeSize * 1000 / 1024 / downloadTime;
    }

    /**
     * -1 waiting, 0 default, 1 downloading, 2 finished, 3 failed, 4 starting, 5 pausing; an
     * unknown code leaves the DownloadStatus as it was.
     */
    @Override
    public int getStatus() {
        return taskStatus;
    }

    @Override
    public void setStatus(int taskStatus) {
        this.taskStatus = taskStatus;
        switch (taskStatus) {
            case -1:
                status = DownloadStatus.WAITING;
                break;
            case 0:
                status = DownloadStatus.DEFAULT;
                break;
            case 1:
                status = DownloadStatus.DOWNLOADING;
                break;
            case 2:
                status = DownloadStatus.FINISHED;
                break;
            case 3:
                status = DownloadStatus.FAILED;
                break;
            case 4:
                status = DownloadStatus.STARTING;
                break;
            case 5:
                status = DownloadStatus.PAUSING;
                break;
            default:
                break;
        }
    }

    public DownloadStatus getDownloadStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(int pauseReason) {
        this.pauseReason = pauseReason;
    }

    public int getDownWay() {
        return downWay;
    }

    public void setDownWay(int downWay) {
        this.downWay = downWay;
    }

    public int getRecomType() {
        return recomType;
    }

    public void setRecomType(int recomType) {
        this.recomType = recomType;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getRedirectNum() {
        return redirectNum;
    }

    public void setRedirectNum(int redirectNum) {
        this.redirectNum = redirectNum;
    }

    public long getRedirectTime() {
        return redirectTime;
    }

    public void setRedirectTime(long redirectTime) {
        this.redirectTime = redirectTime;
    }

    public List<FollowUpBean> getFollowUpBeanList() {
        return followUpBeanList;
    }

    public void setFollowUpBeanList(List<FollowUpBean> followUpBeanList) {
        this.followUpBeanList = followUpBeanList;
    }

    public void putHashMap(String key, String value) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        hashMap.put(key, value);
    }

    public DownloadConfig getDownloadConfig() {
        return mDownloadConfig;
    }

    public int getBizType() {
        return mDownloadConfig.type;
    }

    public int getPrority() {
        return mDownloadConfig.priority;
    }

    public String getUserAgent() {
        return mDownloadConfig.userAgent;
    }

    public boolean isAllowInMobile() {
        return mDownloadConfig.allowedInMobile;
    }

    public void setAllowInMobile(boolean allowInMobile) {
        mDownloadConfig.allowedInMobile = allowInMobile;
    }

    public boolean isNotification() {
        return mDownloadConfig.showNotification;
    }

    public String notificationDeeplink() {
        return mDownloadConfig.notificationDeeplink;
    }

    public boolean isGroupProgress() {
        return mDownloadConfig.groupProgress;
    }

    public boolean forceDownload() {
        return mDownloadConfig.forceDownload;
    }

    public boolean isForceReplaceTask() {
        return mDownloadConfig.forceReplaceTask;
    }

    public boolean isManual() {
        return mDownloadConfig.isManual;
    }

    public boolean isPatch() {
        return mDownloadConfig.isPatch;
    }

    public boolean isHttpDns() {
        return mDownloadConfig.httpDns;
    }

    public boolean supportJump() {
        return mDownloadConfig.supportJumpQueue;
    }

    public long getDelayInMills() {
        return mDownloadConfig.getDelayInMills();
    }

    public void setDelayUntilNs(long delayUntilNs) {
        mDownloadConfig.delayUntilNs = delayUntilNs;
    }

    public boolean isExclusiveTask() {
        return mDownloadConfig.exclusive;
    }

    public boolean isSerialTask() {
        return serialTask;
    }

    public void setSerialTask(boolean serialTask) {
        this.serialTask = serialTask;
    }

    /**
     * The downloader that runs it: 1 exclusive, 2 serial, 0 any other.
     */
    public int getTaskType() {
        if (isExclusiveTask()) {
            return 1;
        }
        return serialTask ? 2 : 0;
    }

    /**
     * Takes the state of the same task as another downloader reports it.
     */
    public void update(FileDownloadObject other) {
        if (other == null || other == this) {
            return;
        }
        filePath = other.filePath;
        totalSize = other.totalSize;
        completeSize = other.completeSize;
        speed = other.speed;
        errorCode = other.errorCode;
        errorInfo = other.errorInfo;
        taskStatus = other.taskStatus;
        status = other.status;
        pauseReason = other.pauseReason;
        downloadStartTime = other.downloadStartTime;
        downloadTime = other.downloadTime;
    }

    /**
     * Two objects are the same task when they download the same url.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileDownloadObject)) {
            return false;
        }
        return TextUtils.equals(url, ((FileDownloadObject) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return "FileDownloadObject{url=" + url + ", path=" + filePath + ", status=" + taskStatus
                + ", " + completeSize + "/" + totalSize + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<FileDownloadObject> CREATOR = new Creator<FileDownloadObject>() {
        @Override
        public FileDownloadObject createFromParcel(Parcel source) {
            return (FileDownloadObject) source.readSerializable();
        }

        @Override
        public FileDownloadObject[] newArray(int size) {
            return new FileDownloadObject[size];
        }
    };

    /**
     * How the engine runs a task. type is the business that asks for it.
     */
    public static class DownloadConfig implements Serializable {
        private static final long serialVersionUID = 1L;

        public int type;
        public int priority;
        public String userAgent;
        public boolean allowedInMobile;
        public boolean supportJumpQueue;
        public boolean supportBreakpoint = true;
        public boolean showNotification;
        public String notificationDeeplink;
        public boolean groupProgress;
        public boolean forceDownload;
        public boolean forceReplaceTask;
        public boolean isManual;
        public boolean isPatch;
        public boolean httpDns;
        public boolean exclusive;
        public boolean needVerify;
        public int verifyWay;
        public String verifySign;
        public boolean supportUnzip;
        public boolean keepZipDirectory;
        public boolean supportDB;
        public long delayInMills;
        public long delayUntilNs;
        private boolean needStartCallback = true;
        private boolean needDownloadingCallback = true;
        private boolean downloaderProcess;

        public void setAllowedInMobile(boolean allowedInMobile) {
            this.allowedInMobile = allowedInMobile;
        }

        public void setNeedStartCallback(boolean needStartCallback) {
            this.needStartCallback = needStartCallback;
        }

        public boolean needDownloadingCallback() {
            return needDownloadingCallback;
        }

        public boolean isDownloaderProcess() {
            return downloaderProcess;
        }

        public long getDelayInMills() {
            return delayInMills;
        }

        public long getDelayUntilNs() {
            return delayUntilNs;
        }
    }

    public static class Builder {
        private String url;
        private String fileName;
        private String filePath;
        private String groupName;
        private final DownloadConfig config = new DownloadConfig();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder groupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        /**
         * The business that asks for the download.
         */
        public Builder bizType(int bizType) {
            config.type = bizType;
            return this;
        }

        /**
         * The business code of an object that stands for no real download.
         */
        public Builder code(int code) {
            config.type = code;
            return this;
        }

        public Builder supportBreakpoint(boolean supportBreakpoint) {
            config.supportBreakpoint = supportBreakpoint;
            return this;
        }

        public Builder allowMobileNetwork(boolean allowMobileNetwork) {
            config.allowedInMobile = allowMobileNetwork;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            config.showNotification = showNotification;
            return this;
        }

        public FileDownloadObject build() {
            return new FileDownloadObject(this);
        }
    }
}
