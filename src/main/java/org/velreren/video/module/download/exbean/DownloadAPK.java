/*
 * Describes one APK download as public fields: id, file name, URL, sizes, status, package name,
 * absolute path and extra params. Through XTaskBean it hands these to generic task code, answering
 * type 2 and fixed values for several task hooks. Copies come either from a Parcel, where
 * writeToParcel and the Parcel constructor must keep the same field order, or from a shallow
 * clone.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 下载App的描述类
 */
public class DownloadAPK implements XTaskBean, Parcelable {
    /**
     * 唯一ID
     */
    public String id;
    /**
     * 文件名
     */
    public String fileName;

    /**
     * 下载地址
     */
    public String downloadUrl;

    /**
     * 错误码
     */
    public String errorCode;

    /**
     * 文件大小
     */
    public long fileSize;

    /**
     * 完成大小
     */
    public long completeSize;


    /**
     * 状态
     */
    public int status;

    /**
     * app的包名
     */
    public String packageName;

    /**
     * 文件的绝对路径
     */
    public String fileAbsPath;

    //文件id
    public String fid = "";

    //当前的下载方式
    public int downWay = -1;

    //是否需要在下载成功之后删除安装包
    public int needDel = 0;

    //扩展参数
    public HashMap<String, Serializable> params = new HashMap<>();

    //apk类型
    public int apkType;

    public long speed;

    //安装包的版本
    public String version;

    public static final String TAG = "DownloadAPK";
    public static final String EXCEPTION_INFO_KEY = "KEY_EXCEPTION_INFO";

    @Override
    public int getDownWay() {
        return downWay;
    }

    @Override
    public int getNeeddel() {
        return needDel;
    }

    @Override
    public ScheduleBean getScheduleBean() {
        // No schedule data is attached to an APK task, so callers of getScheduleBean must handle
        // null.
        return null;
    }


    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getType() {
        // Fixed at 2 for every APK task, whatever the instance holds.
        return 2;
    }

    @Override
    public long getFileSzie() {
        return fileSize;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getDownloadingPath() {
        // getDownloadingPath and getDownloadPath both return fileAbsPath, so the two paths are
        // always the same.
        return fileAbsPath;
    }

    @Override
    public String getSaveDir() {
        // Takes the parent directory of fileAbsPath, e.g. "/sdcard/apk/a.apk" gives "/sdcard/apk".
        // A null path, or a bare name like "a.apk" with no separator, gives null.
        if (fileAbsPath != null) {
            File parentFile = new File(fileAbsPath);
            String mPath = parentFile.getParent();
            DebugLog.d(TAG, "DownloadAPK:getSaveDir->mPath:", mPath);
            return mPath;
        }
        return null;
    }

    @Override
    public String getDownloadPath() {
        return fileAbsPath;
    }

    @Override
    public long getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public void setCompleteSize(long size) {
        this.completeSize = size;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public boolean autoNextTaskWhenError() {
        // Both this hook and recoverToDoStatus answer true for every APK task; the decisions they
        // feed are made by the XTaskBean user, not here.
        return true;
    }

    @Override
    public boolean recoverToDoStatus() {
        return true;
    }

    @Override
    public void setFileSize(long size) {
        this.fileSize = size;
    }

    @Override
    public void setErrorInfo(String errorInfo) {

    }

    @Override
    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    @Override
    public void setDownloadTime(long currentTime) {

    }

    @Override
    public long getDownloadTime() {
        // Always 0, and setDownloadTime stores nothing, so no download time is kept on this bean;
        // the pause reason behaves the same way.
        return 0;
    }

    @Override
    public void setPauseReason(int pauseReason) {

    }

    @Override
    public int getPauseReason() {
        return 0;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean isNeedForeground() {
        // This and isAllowInMobile answer false for every APK task.
        return false;
    }

    @Override
    public boolean isAllowInMobile() {
        return false;
    }

    public DownloadAPK() {
    }

    /**
     * Returns a clone of this {@code DownloadAPK} instance, or this instance itself
     * if cloning is not supported.
     *
     * @see Cloneable
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DownloadAPK clBean = null;
        try {
            // super.clone copies fields shallowly, so a successful copy shares the params map with
            // this instance.
            clBean = (DownloadAPK) super.clone();
        } catch (CloneNotSupportedException e) {
            clBean = this;
        }
        return clBean;
    }

    @Override
    public String toString() {
        // Prints fileName as name, fileSize as totalSize, downWay as downloadWay and needDel as
        // mNeedDel.
        return "DownloadAPK{" +
                "id='" + id + '\'' +
                ", name='" + fileName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", totalSize=" + fileSize +
                ", completeSize=" + completeSize +
                ", status=" + status +
                ", packageName='" + packageName + '\'' +
                ", fileAbsPath='" + fileAbsPath + '\'' +
                ", fid='" + fid + '\'' +
                ", downloadWay=" + downWay +
                ", mNeedDel=" + needDel +
                ", apktype=" + apkType +
                ", speed=" + speed +
                ", version='" + version + '\'' +
                ", params=" + params +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in DownloadAPK(Parcel) one for one; changing
        // one side without the other shifts every later field.
        dest.writeString(this.id);
        dest.writeString(this.fileName);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.errorCode);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.completeSize);
        dest.writeInt(this.status);
        dest.writeString(this.packageName);
        dest.writeString(this.fileAbsPath);
        dest.writeString(this.fid);
        dest.writeInt(this.downWay);
        dest.writeInt(this.apkType);
        dest.writeLong(this.speed);
        dest.writeString(this.version);
        // params is written as a map, so every value must be something a Parcel can write;
        // Serializable values qualify.
        dest.writeMap(this.params);
    }

    DownloadAPK(Parcel in) {
        this.id = in.readString();
        this.fileName = in.readString();
        this.downloadUrl = in.readString();
        this.errorCode = in.readString();
        this.fileSize = in.readLong();
        this.completeSize = in.readLong();
        this.status = in.readInt();
        this.packageName = in.readString();
        this.fileAbsPath = in.readString();
        this.fid = in.readString();
        this.downWay = in.readInt();
        this.apkType = in.readInt();
        this.speed = in.readLong();
        this.version = in.readString();
        // readHashMap uses this class's loader to rebuild the values and returns a raw map, which
        // is assigned here without a type check.
        this.params = in.readHashMap(this.getClass().getClassLoader());
    }

    public static final Parcelable.Creator<DownloadAPK> CREATOR = new Parcelable.Creator<DownloadAPK>() {
        @Override
        public DownloadAPK createFromParcel(Parcel source) {
            return new DownloadAPK(source);
        }

        @Override
        public DownloadAPK[] newArray(int size) {
            return new DownloadAPK[size];
        }
    };
}
