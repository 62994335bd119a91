/*
 * Parcelable value holding a request URL and HTTP status code, so it can be passed between Android
 * components in a Bundle or Intent.
 */
package com.velreren.qyapm.agent.android.okhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SummaryInfo implements Parcelable {

    private int statusCode;

    private String url;

    public SummaryInfo(String url, int statusCode) {
        this.url = url;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUrl() {
        return url;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The URL is written before the status code, and the Parcel constructor reads them in that
        // same order; changing one side without the other corrupts both fields.
        parcel.writeString(this.url);
        parcel.writeInt(this.statusCode);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public SummaryInfo(Parcel parcel) {
        this.url = parcel.readString();
        this.statusCode = parcel.readInt();
    }

    /**
     * Android locates this static field by the name CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<SummaryInfo> CREATOR = new Parcelable.Creator<SummaryInfo>() {
        @Override
        public SummaryInfo createFromParcel(Parcel parcel) {
            return new SummaryInfo(parcel);
        }

        @Override
        public SummaryInfo[] newArray(int size) {
            return new SummaryInfo[size];
        }
    };
}
