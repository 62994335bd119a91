/*
 * Describes one download task and carries its live state. A task is made either through
 * DownloadFileObjBuilder or one of the public constructors. Construction copies the inputs,
 * derives a non-empty id with ensureFid, then takes a ScheduleBean snapshot of mobile permission
 * and the clamped priorities. The downloader reads paths and settings through the getters, and
 * reports size, completed bytes, speed, status, errors and timing back through the setters. Most
 * settings sit in the nested DownloadConfig, which is clamped or defaulted when read. The object
 * crosses processes as a Parcel, so writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.baselib.security.SecurityUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class DownloadFileObjForCube implements XTaskBean,Parcelable,Serializable {

    /**
     * Keep this value fixed: changing it makes Java deserialization reject instances that were
     * serialized earlier.
     */
    private static final long serialVersionUID = 304965322929688493L;

    private String url;

    private String fileDir;

    private String fileName;

    /**
     * Task id, which hashCode depends on. The builder path and the public constructors fill it
     * through ensureFid when it is empty; the Parcel constructor takes whatever was written.
     */
    private String fid;

    private String biz;

    /**
     * Total size used as the progress denominator; 0 or less makes setCompleteSize report progress
     * 0.
     */
    private long fileSize = 0;

    /**
     * 任务进度[0-100]
     */
    private float progress;

    private long speed;

    /**
     * Raw status code exactly as passed to setStatus; getStatus returns this, not the enum.
     */
    private int taskStatus;

    /**
     * Enum mirror of taskStatus, set only by setStatus. It is not written to the Parcel, so a
     * restored copy holds null here until setStatus is called again.
     */
    private DownloadStatus status;

    private int mNeedDel;

    private String errorCode;

    private String errorInfo;

    private int pauseReason;

    /**
     * 在线扩展参数
     */
    public DownloadConfig mDownloadConfig;

    /**
     * 已下载大小
     */
    public long completeSize = -1;

    /**
     * Snapshot built once by buildScheduleBean. Later config changes, including
     * updateDownloadConfig, do not refresh it.
     */
    private ScheduleBean scheduleBean;

    /**
     * Extra string pairs from the builder. The public constructors leave it null, and
     * getKvMapForCube hands out this same map.
     */
    private HashMap<String, String> kvMapForCube;

    /**
     * 任务开始下载时间
     */
    private long downloadStartTime;

    /**
     * 任务下载总时长
     */
    private long downloadTime;

    /**
     * 任务重试的次数 , 最低0次,最高10次
     */
    private static final  int DEFAULT_TASK_RETRY_COUNT = 3;

    /**
     * Upper bound applied by getTaskRetryTimes; the stored config value itself is never capped.
     */
    private static final  int MAX_TASK_RETRY_TIMES = 10;

    /**
     * Order matters here. ensureFid needs url and fileName already copied, and buildScheduleBean
     * reads the config assigned just before it. The config and map references are shared with the
     * builder, not copied.
     */
    private DownloadFileObjForCube(DownloadFileObjBuilder downloadFileObjBuilder){
        this.url = downloadFileObjBuilder.url;
        this.fid = downloadFileObjBuilder.fid;
        this.biz = downloadFileObjBuilder.biz;
        this.fileName = downloadFileObjBuilder.fileName;
        this.fileDir = downloadFileObjBuilder.fileDir;
        this.fileSize = downloadFileObjBuilder.fileSize;
        this.mDownloadConfig = downloadFileObjBuilder.downloadConfig;
        this.kvMapForCube = downloadFileObjBuilder.kvMapForCube;
        ensureFid();
        buildScheduleBean();
    }

    /**
     * 下载统计参数构造器
     */
    public static class DownloadFileObjBuilder {

        private String url;

        private String fileDir;

        private String fileName;

        private String fid;

        private String biz;

        private long fileSize;

        private HashMap<String, String> kvMapForCube;

        private DownloadConfig downloadConfig;

        /**
         * A fresh DownloadConfig per builder means the null checks in the setters below always
         * pass for builder-made instances.
         */
        public DownloadFileObjBuilder(){
            fileSize = 0;
            downloadConfig = new DownloadConfig();
            kvMapForCube = new HashMap<>();
        }

        public DownloadFileObjBuilder url(String url){
            this.url = url;
            return this;
        }


        public DownloadFileObjBuilder fileDir(String fileDir){
            this.fileDir = fileDir;
            return this;
        }


        public DownloadFileObjBuilder fileName(String fileName){
            this.fileName = fileName;
            return this;
        }


        public DownloadFileObjBuilder fid(String fid){
            this.fid = fid;
            return this;
        }


        public DownloadFileObjBuilder biz(String biz){
            this.biz = biz;
            return this;
        }


        public DownloadFileObjBuilder fileSize(long fileSize){
            this.fileSize = fileSize;
            return this;
        }


        /**
         * Stored as given. The value is only clamped into [MIN_PRIORITY, MAX_PRIORITY] when read
         * by getPrority; for example, 12 reads back as 10.
         */
        public DownloadFileObjBuilder priority(int priority){
            if(downloadConfig != null){
                downloadConfig.priority = priority;
            }
            return this;
        }


        public DownloadFileObjBuilder groupPriority(int groupPriority){
            if(downloadConfig != null){
                downloadConfig.groupPriority = groupPriority;
            }
            return this;
        }


        public DownloadFileObjBuilder forceDownload(boolean isForceDownload){
            if(downloadConfig != null){
                downloadConfig.isForceDownload = isForceDownload;
            }
            return this;
        }

        public DownloadFileObjBuilder allowedInMobile(boolean allowedInMobile){
            if(downloadConfig != null){
                downloadConfig.allowedInMobile = allowedInMobile;
            }
            return this;
        }


        public DownloadFileObjBuilder deleteIfError(boolean deleteIfError){
            if(downloadConfig != null){
                downloadConfig.deleteIfError = deleteIfError;
            }
            return this;
        }


        public DownloadFileObjBuilder putbackWhenError(boolean putbackWhenError){
            if(downloadConfig != null){
                downloadConfig.putbackWhenError = putbackWhenError;
            }
            return this;
        }


        /**
         * HashMap semantics apply: putting the same key twice keeps only the last value.
         */
        public DownloadFileObjBuilder putKvMapEntry(String key, String value){
            kvMapForCube.put(key,value);
            return this;
        }


        /**
         * Stored unchecked. The config default is -1 when this setter is never called.
         */
        public DownloadFileObjBuilder maxRetryTimes(int maxRetryTimes){
            if(downloadConfig != null){
                downloadConfig.maxRetryTimes = maxRetryTimes;
            }
            return this;
        }

        /**
         * 支持下载优先级插队
         */

        public DownloadFileObjBuilder supportJumpQueue(boolean supportJumpQueue){
            if(downloadConfig != null){
                downloadConfig.supportJumpQueue = supportJumpQueue;
            }
            return this;
        }

        /**
         * Any int is accepted here. getTaskRetryTimes clamps on read, so 15 reads as 10 and -2
         * reads as 0.
         */
        public DownloadFileObjBuilder taskRetryTimes(int taskRetryTimes){
            if(downloadConfig != null){
                downloadConfig.taskRetryTimes = taskRetryTimes;
            }
            return this;
        }

        /**
         * 0 means "use the default". getCallbackInterval later turns 0 into 1000 and any other
         * value below 100 into 100.
         */
        public DownloadFileObjBuilder callbackIntervalMillis(long callbackIntervalMillis){
            if(downloadConfig != null){
                downloadConfig.callbackIntervalMillis = callbackIntervalMillis;
            }
            return this;
        }

        public DownloadFileObjBuilder userAgent(String userAgent){
            if(downloadConfig != null){
                downloadConfig.userAgent = userAgent;
            }
            return this;
        }

        public DownloadFileObjBuilder groupProgress(boolean groupProgress){
            if(downloadConfig != null){
                downloadConfig.groupProgress = groupProgress;
            }
            return this;
        }

        public DownloadFileObjBuilder groupName(String groupName){
            if(downloadConfig != null){
                downloadConfig.groupName = groupName;
            }
            return this;
        }

        public DownloadFileObjBuilder forceReplaceTask(boolean forceReplaceTask){
            if(downloadConfig != null){
                downloadConfig.isForceReplaceTask = forceReplaceTask;
            }
            return this;
        }

        /**
         * Every task built from one builder shares that builder's single DownloadConfig and map
         * instances.
         */
        public DownloadFileObjForCube build(){
            return new DownloadFileObjForCube(this);
        }
    }

    /**
     * Parcelable factory; unmarshalling goes through the protected Parcel constructor.
     */
    public static final Creator<DownloadFileObjForCube> CREATOR = new Creator<DownloadFileObjForCube>() {
        @Override
        public DownloadFileObjForCube createFromParcel(Parcel in) {
            return new DownloadFileObjForCube(in);
        }

        @Override
        public DownloadFileObjForCube[] newArray(int size) {
            return new DownloadFileObjForCube[size];
        }
    };

    /**
     * super.clone gives a shallow copy, so config, map and scheduleBean are shared with the
     * source. If cloning is refused, the same instance is returned instead of a copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DownloadFileObjForCube src = null;
        try {
            src = (DownloadFileObjForCube) super.clone();
        } catch (CloneNotSupportedException e) {
            src = this;
        }
        return src;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public int getDownWay() {
        return 8;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    /**
     * Same result as getDownloadPath: dir + separator + name. For example, "/sdcard/v" and "a.mp4"
     * give "/sdcard/v/a.mp4"; a null part becomes the text "null".
     */
    @Override
    public String getDownloadingPath() {
        return fileDir + File.separator + fileName;
    }

    @Override
    public String getSaveDir() {
        return fileDir;
    }

    @Override
    public String getDownloadPath() {
        return fileDir + File.separator + fileName;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public long getFileSzie() {
        return getFileSize();
    }

    @Override
    public String getId() {
        return fid;
    }

    /**
     * Uses only fid, so a task with a null fid (possible after unparcelling) throws
     * NullPointerException here.
     */
    @Override
    public int hashCode() {
        return fid.hashCode();
    }

    @Override
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Call setFileSize first, since progress is derived from it. For example, 250 of 1000 gives
     * 0.25 × 100 = 25.0. A size of 0 or less forces 0 instead of dividing by zero.
     */
    @Override
    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
        if(fileSize <= 0){
            progress = 0;
            return;
        }
        progress = (float) (completeSize * 1.0 / fileSize) * 100;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public long getSpeed() {
        return speed;
    }

    /**
     * 一定记得搞准状态
     *
     * @param taskStatus 任务的下载状态
     */
    @Override
    public void setStatus(int taskStatus) {
        this.taskStatus = taskStatus;
        // An unlisted code still updates taskStatus but leaves status at its previous value, so
        // the two can disagree.
        switch (taskStatus){
            case 0:
                status = DownloadStatus.DEFAULT;
                break;
            case 3:
                status = DownloadStatus.FAILED;
                break;
            case 2:
                status = DownloadStatus.FINISHED;
                break;
            case 1:
                status = DownloadStatus.DOWNLOADING;
                break;
            case -1:
                status = DownloadStatus.WAITING;
                break;
            case 5:
                status = DownloadStatus.PAUSING;
                break;
            case 4:
                status = DownloadStatus.STARTING;
                break;
            default:
                break;
        }
    }

    @Override
    public int getStatus() {
        return  taskStatus;
    }

    /**
     * 获取任务重试次数
     * @return
     */
    public int getTaskRetryTimes(){
        int taskRetryTimes = getDownloadConfig().getTaskRetryTimes();
        // Clamps the stored count to [0, MAX_TASK_RETRY_TIMES]; for example, 3 stays 3 and 12
        // becomes 10.
        if(taskRetryTimes >= MAX_TASK_RETRY_TIMES){
            return MAX_TASK_RETRY_TIMES;
        }else if(taskRetryTimes <= 0){
            return 0;
        }
        return taskRetryTimes;
    }

    @Override
    public void setErrorCode(String code) {
        this.errorCode = code;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public boolean isNeedForeground() {
        return true;
    }

    @Override
    public void setErrorInfo(String info) {
        this.errorInfo = info;
    }


    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Changing the directory or the name does not recompute fid, so an id derived from the old
     * file name stays.
     */
    public void setSaveDir(String dir) {
        this.fileDir = dir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }



    @Override
    public boolean recoverToDoStatus() {
        return true;
    }

    @Override
    public boolean autoNextTaskWhenError() {
        return false;
    }

    @Override
    public ScheduleBean getScheduleBean() {
        return scheduleBean;
    }


    @Override
    public String toString() {
        return "DownloadFileObjForCube{" +
                "url='" + url + '\'' +
                ", fileDir='" + fileDir + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fid='" + fid + '\'' +
                ", biz='" + biz + '\'' +
                ", fileSize=" + fileSize +
                ", progress=" + progress +
                ", speed=" + speed +
                ", taskStatus=" + taskStatus +
                ", status=" + status +
                ", mNeedDel=" + mNeedDel +
                ", errorCode='" + errorCode + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", pauseReason=" + pauseReason +
                ", mDownloadConfig=" + mDownloadConfig +
                ", completeSize=" + completeSize +
                ", downloadStartTime=" + downloadStartTime +
                ", downloadTime=" + downloadTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the live config, unlike scheduleBean, whose value was fixed at construction.
     */
    @Override
    public boolean isAllowInMobile() {
        return getDownloadConfig().isAllowedInMobile();
    }

    /**
     * Write order must match the reads in the Parcel constructor one for one; status and the
     * static fields are not written. Config and scheduleBean travel via Java serialization.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.fileDir);
        dest.writeString(this.fileName);
        dest.writeString(this.fid);
        dest.writeString(this.biz);
        dest.writeLong(this.fileSize);
        dest.writeFloat(this.progress);
        dest.writeLong(this.speed);
        dest.writeInt(this.taskStatus);
        dest.writeInt(this.mNeedDel);
        dest.writeString(this.errorCode);
        dest.writeString(this.errorInfo);
        dest.writeInt(this.pauseReason);
        dest.writeLong(this.completeSize);
        dest.writeLong(this.downloadStartTime);
        dest.writeLong(this.downloadTime);
        dest.writeSerializable(this.scheduleBean);
        dest.writeSerializable(this.mDownloadConfig);
        dest.writeMap(this.kvMapForCube);
    }


    /**
     * Does not run ensureFid or buildScheduleBean; fid and scheduleBean are exactly what was
     * written.
     */
    protected DownloadFileObjForCube(Parcel in) {
        this.url = in.readString();
        this.fileDir = in.readString();
        this.fileName = in.readString();
        this.fid = in.readString();
        this.biz = in.readString();
        this.fileSize = in.readLong();
        this.progress = in.readFloat();
        this.speed = in.readLong();
        this.taskStatus = in.readInt();
        this.mNeedDel = in.readInt();
        this.errorCode = in.readString();
        this.errorInfo = in.readString();
        this.pauseReason = in.readInt();
        this.completeSize = in.readLong();
        this.downloadStartTime = in.readLong();
        this.downloadTime = in.readLong();
        this.scheduleBean = (ScheduleBean) in.readSerializable();
        this.mDownloadConfig = (DownloadConfig) in.readSerializable();
        this.kvMapForCube = in.readHashMap(HashMap.class.getClassLoader());

    }


    /**
     * Mutable settings bag shared by the task and its builder. It is written with
     * writeSerializable, so any field added must itself be serializable.
     */
    public static class DownloadConfig implements Serializable {

        /**
         * Bounds used by getPrority and getGroupPriority when clamping.
         */
        public static final int MIN_PRIORITY = 0;

        public static final int MAX_PRIORITY = 10;

        private static final long serialVersionUID = 6878404786225862323L;

        /**
         * 任务类型，普通任务类型永远是情况下，完全可以忽略的
         */
        public int type ;

        public int downloadWay;

        public String groupName;

        /**
         * 组调度优先级，范围[0,10],默认值0
         * <p>
         * 优先级的大小代表优先级的高低,优先级的大小可以在一定程度上确定任务的执行顺序,但并不代表优先级越大一定先执行
         */
        public int groupPriority ;

        /**
         * 组内调度优先级，范围[0,10],默认值0
         * <p>
         * 在groupPriority相同的情况下起作用
         */
        public int priority ;

        /**
         * 最大重试次数, 指初次失败之后的重试次数
         */
        public int maxRetryTimes ;

        /**
         * 允许移动网络下载任务，默认false，不允许移动网络下载。
         */
        public boolean allowedInMobile ;

        /**
         * 设置任务是否支持优先级插队下载 , 默认不支持
         */
        public boolean supportJumpQueue;

        /**
         * 是否强制继续下载
         */
        public boolean isForceDownload;

        /**
         * 进度回调时间间隔，默认是0，不写死的话，这里内部有个默认值，默认值1000毫秒(1s)
         */
        public long callbackIntervalMillis ;

        /**
         * 是否使用相同组内的下载内容进行回调，默认是false
         */
        private boolean groupProgress;

        /**
         * 错误的时候删除任务和文件, 该参数为true , 任务失败，则直接删除任务和文件
         */
        private boolean deleteIfError;

        /**
         * 是否强制替换task
         */
        private boolean isForceReplaceTask;

        /**
         * 任务重试的次数 , 最低0次，最高10次(冗余),默认3次
         */
        private int taskRetryTimes;

        /**
         * 任务错误放回
         */
        private boolean putbackWhenError;

        /** HTTP UA */
        private String userAgent;

        /**
         * Applies all defaults first, then overrides only the type.
         */
        public DownloadConfig(int type){
            this();
            this.type = type;
        }

        /**
         * Defaults: retry count 3 via DEFAULT_TASK_RETRY_COUNT, maxRetryTimes -1, interval 0
         * (resolved later to 1000), priorities 0, and mobile download off.
         */
        public DownloadConfig(){
            this.type = 0;
            this.downloadWay = 8;
            this.groupName = "defaultGroup";
            this.groupPriority = 0;
            this.priority = 0;
            this.maxRetryTimes = -1;
            this.allowedInMobile = false;
            this.supportJumpQueue = false;
            this.isForceDownload = false;
            this.callbackIntervalMillis = 0;
            this.groupProgress = false;
            this.deleteIfError = false;
            this.isForceReplaceTask = false;
            this.taskRetryTimes = DEFAULT_TASK_RETRY_COUNT;
            this.putbackWhenError = false;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }

        public void setAllowedInMobile(boolean allowedInMobile) {
            this.allowedInMobile = allowedInMobile;
        }

        public boolean isAllowedInMobile() {
            return allowedInMobile;
        }

        public boolean isDeleteIfError() {
            return deleteIfError;
        }

        public void setDeleteIfError(boolean deleteIfError) {
            this.deleteIfError = deleteIfError;
        }

        public boolean isPutbackWhenError() {
            return putbackWhenError;
        }

        public void setPutbackWhenError(boolean putbackWhenError) {
            this.putbackWhenError = putbackWhenError;
        }

        public int getTaskRetryTimes() {
            return taskRetryTimes;
        }

        public void setTaskRetryTimes(int taskRetryTimes) {
            this.taskRetryTimes = taskRetryTimes;
        }

        public boolean isGroupProgress() {
            return groupProgress;
        }

        public void setGroupProgress(boolean groupProgress) {
            this.groupProgress = groupProgress;
        }

        /**
         * Prints only type, priority and allowedInMobile; the other settings are left out.
         */
        @Override
        public String toString() {
            return "DownloadConfig{" +
                    "type=" + type +
                    ", priority=" + priority +
                    ", allowedInMobile=" + allowedInMobile +
                    '}';
        }
    }

    /**
     * mDownloadConfig is public and can be nulled; this lazily puts a default config back so the
     * getters below do not fail.
     */
    public DownloadConfig getDownloadConfig() {
        if(mDownloadConfig == null){
            mDownloadConfig = new DownloadConfig();
        }
        return mDownloadConfig;
    }

    /**
     * 设置任务的开始下载时间
     * @param downloadStartTime
     */
    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }


    public String getBiz() {
        return biz;
    }

    @Override
    public void setDownloadUrl(String url) {
        this.url = url;
    }

    /**
     * Clamps into [0, 10]; for example, -3 reads as 0 and 12 as 10. The stored value is left
     * unchanged.
     */
    public int getPrority() {
        int priority = getDownloadConfig().priority;
        if(priority < DownloadConfig.MIN_PRIORITY){
            priority = DownloadConfig.MIN_PRIORITY;
        }else if(priority > DownloadConfig.MAX_PRIORITY){
            priority = DownloadConfig.MAX_PRIORITY;
        }
        return priority;
    }

    /**
     * Called from the builder path and the public constructors once mDownloadConfig is set, so the
     * snapshot uses clamped priorities.
     */
    private void buildScheduleBean(){
        scheduleBean = new ScheduleBean();
        scheduleBean.allowDownloadInMobile = isAllowInMobile();
        scheduleBean.groupPriority = getGroupPriority();
        scheduleBean.prority = getPrority();
    }

    /**
     * The file name takes priority over the URL as the id source. Every '_' becomes 'z', so
     * "ep_01.mp4" gives "epz01.mp4". Only when both fid and fileName are empty is the URL hash
     * used.
     */
    private void ensureFid() {
        if(TextUtils.isEmpty(fid) && !TextUtils.isEmpty(fileName)){
            fid  = fileName.replace('_','z');
        }
        if(TextUtils.isEmpty(fid)){
            // 异常情况兜底方案
            fid = SecurityUtils.hash(url);
        }
    }

    /**
     * Leaves kvMapForCube null and fileSize 0, so progress stays 0 until setFileSize is called.
     */
    public DownloadFileObjForCube(String url, String fileName, String fileDir) {
        this.url = url;
        this.fileName = fileName;
        this.fileDir = fileDir;
        this.mDownloadConfig = new DownloadConfig();
        ensureFid();
        buildScheduleBean();
    }

    /**
     * With no file name, fid comes from the URL hash. Directory and name are null, so both path
     * getters return "null/null" until they are set.
     */
    public DownloadFileObjForCube(String url){
        this.url = url;
        this.mDownloadConfig = new DownloadConfig();
        ensureFid();
        buildScheduleBean();
    }

    //setter && getter
    public float getProgress() {
        return progress;
    }

    public String getUserAgent() {
        return getDownloadConfig().getUserAgent();
    }

    public int getMaxRetryTimes() {
        return getDownloadConfig().maxRetryTimes;
    }

    public String getGroupName() {
        return getDownloadConfig().groupName;
    }

    public void setGroupName(String groupName) {
        getDownloadConfig().groupName = groupName;
    }


    public boolean deleteIfError() {
        return getDownloadConfig().deleteIfError;
    }

    public boolean putbackWhenError() {
        return getDownloadConfig().putbackWhenError;
    }

    public boolean isForceDownload() {
        return getDownloadConfig().isForceDownload;
    }
    public boolean isForceReplaceTask() {
        return getDownloadConfig().isForceReplaceTask;
    }

    /**
     * Returns the live map; changes made through it are included in later parcelling.
     */
    public HashMap<String, String> getKvMapForCube() {
        return kvMapForCube;
    }

    public boolean isGroupProgress() {
        return getDownloadConfig().groupProgress;
    }


    public int getGroupPriority(){
        int groupPriority = getDownloadConfig().groupPriority;
        if(groupPriority < DownloadConfig.MIN_PRIORITY){
            groupPriority = DownloadConfig.MIN_PRIORITY;
        }else if(groupPriority > DownloadConfig.MAX_PRIORITY){
            groupPriority = DownloadConfig.MAX_PRIORITY;
        }
        return groupPriority;
    }

    public boolean forceDownload(){
        return getDownloadConfig().isForceDownload;
    }

    /**
     * Decrements the stored config value and never goes below 0: 3 → 2 → 1 → 0 → 0. A stored 15
     * becomes 14, yet getTaskRetryTimes still reads it as 10.
     */
    public void minusTaskRetryTimes(){
        int taskRetryTimes = getDownloadConfig().taskRetryTimes;
        if(taskRetryTimes > 0){
            getDownloadConfig().setTaskRetryTimes(taskRetryTimes - 1);
        }
    }

    /**
     * Normalizes the stored value in place the first time it is read. For example, 0 becomes 1000,
     * 50 becomes 100, and 500 is kept.
     */
    public long getCallbackInterval(){
        if(getDownloadConfig().callbackIntervalMillis == 0l){
            getDownloadConfig().callbackIntervalMillis = 1000;
        }else if(getDownloadConfig().callbackIntervalMillis < 100){
            getDownloadConfig().callbackIntervalMillis = 100;
        }
        //最低100毫秒的回调
        return getDownloadConfig().callbackIntervalMillis;
    }

    @Override
    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    @Override
    public int getNeeddel() {
        return mNeedDel;
    }


    @Override
    public void setPauseReason(int reason) {
        this.pauseReason = reason;
    }

    @Override
    public int getPauseReason() {
        return this.pauseReason;
    }
    @Override
    public long getDownloadTime() {
        return downloadTime;
    }

    /**
     * 获取任务的平均下载速度
     */
    public long getAvgSpeed(){
        // Integer division, so the fraction is dropped: 5000 completed over 4 time units gives
        // 1250. A zero duration returns 0 rather than dividing.
        if(downloadTime == 0){
            return 0;
        }
        return completeSize / downloadTime;
    }

    public void setNeedDel(int needDel){
        this.mNeedDel = needDel;
    }


    /**
     * Copies only mobile permission, both priorities and the group name from the other task.
     * scheduleBean is not rebuilt, so it keeps its construction-time values.
     */
    public void updateDownloadConfig(DownloadFileObjForCube downloadFileObjForCube) {
        this.mDownloadConfig.setAllowedInMobile(downloadFileObjForCube.getDownloadConfig().isAllowedInMobile());
        this.mDownloadConfig.priority = downloadFileObjForCube.getDownloadConfig().priority;
        this.mDownloadConfig.groupPriority = downloadFileObjForCube.getDownloadConfig().groupPriority;
        this.mDownloadConfig.groupName = downloadFileObjForCube.getDownloadConfig().groupName;
    }


}
