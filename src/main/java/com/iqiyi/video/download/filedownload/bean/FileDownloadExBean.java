/*
 * Holds the parameters of a file-download request and can be sent between Android components as a
 * Parcelable. The request can carry one download object or a list of them, plus URLs, save path,
 * file name, priority, mode, task type and an extras Bundle. Setters fill it in, and writeToParcel
 * flattens it. CREATOR then rebuilds it through the Parcel constructor, which reads the fields
 * back in the same order. The context and tag fields are never written to the parcel, so a rebuilt
 * instance has them as null.
 */
package com.iqiyi.video.download.filedownload.bean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadExBean implements Parcelable {

    /**
     * Kept only in memory; it is not part of the parceled state.
     */
    private Context context;
    private FileDownloadObject downloadObject;
    private List<FileDownloadObject> downloadObjects;
    /**
     * Also not parceled, so it is lost when the bean crosses a Parcel.
     */
    private Object tag;
    private List<String> urls;
    private int priority;
    private int mode;
    private String savePath;
    private String fileName;
    private int taskType;
    private Bundle extras;

    public FileDownloadExBean() {
    }

    public int getTaskType() {
        return taskType;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Context getContext() {
        return context;
    }

    public FileDownloadObject getDownloadObject() {
        return downloadObject;
    }

    public List<FileDownloadObject> getDownloadObjects() {
        return downloadObjects;
    }

    public Object getTag() {
        return tag;
    }

    public List<String> getUrls() {
        return urls;
    }

    public int getPriority() {
        return priority;
    }

    public int getMode() {
        return mode;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDownloadObject(FileDownloadObject downloadObject) {
        this.downloadObject = downloadObject;
    }

    public void setDownloadObjects(List<FileDownloadObject> downloadObjects) {
        this.downloadObjects = downloadObjects;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor exactly; moving one
        // write without the matching read shifts every later field onto the wrong value.
        dest.writeInt(this.taskType);
        dest.writeParcelable(this.downloadObject, flags);
        // writeList stores each element with its type, so reading it back needs a class loader
        // that can resolve FileDownloadObject.
        dest.writeList(this.downloadObjects);
        dest.writeList(this.urls);
        dest.writeString(this.savePath);
        dest.writeString(this.fileName);
        dest.writeInt(this.priority);
        dest.writeInt(this.mode);
        dest.writeBundle(this.extras);
    }

    /**
     * Sets only the task type; every other field keeps its default of zero or null until a setter
     * runs.
     */
    public FileDownloadExBean(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Reached through CREATOR; each read mirrors one write in writeToParcel, in the same sequence.
     */
    protected FileDownloadExBean(Parcel in) {
        this.taskType = in.readInt();
        this.downloadObject = in.readParcelable(FileDownloadObject.class.getClassLoader());
        // A null list written by writeList comes back as null here, not as an empty list.
        this.downloadObjects = in.readArrayList(FileDownloadObject.class.getClassLoader());
        this.urls = in.readArrayList(String.class.getClassLoader());
        this.savePath = in.readString();
        this.fileName = in.readString();
        this.priority = in.readInt();
        this.mode = in.readInt();
        this.extras = in.readBundle(FileDownloadExBean.class.getClassLoader());
    }

    /**
     * Android looks up this static field to create instances and arrays when unparceling.
     */
    public static final Creator<FileDownloadExBean> CREATOR = new Creator<FileDownloadExBean>() {
        @Override
        public FileDownloadExBean createFromParcel(Parcel source) {
            return new FileDownloadExBean(source);
        }

        @Override
        public FileDownloadExBean[] newArray(int size) {
            return new FileDownloadExBean[size];
        }
    };
}
