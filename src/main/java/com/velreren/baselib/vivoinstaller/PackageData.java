package com.velreren.baselib.vivoinstaller;

import android.os.Parcel;
import android.os.Parcelable;

/** An app for the vivo store's installer to download: where from, what it is and its version. */
public class PackageData implements Parcelable {

    public String downloadUrl;
    public String iconUrl;
    public String title;
    public String packageName;
    public long totalSize;
    public long packageId;
    public int versionCode;
    public String versionName;

    public PackageData() {
    }

    protected PackageData(Parcel in) {
        downloadUrl = in.readString();
        iconUrl = in.readString();
        title = in.readString();
        packageName = in.readString();
        totalSize = in.readLong();
        packageId = in.readLong();
        versionCode = in.readInt();
        versionName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(iconUrl);
        dest.writeString(title);
        dest.writeString(packageName);
        dest.writeLong(totalSize);
        dest.writeLong(packageId);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageData> CREATOR = new Creator<PackageData>() {
        @Override
        public PackageData createFromParcel(Parcel in) {
            return new PackageData(in);
        }

        @Override
        public PackageData[] newArray(int size) {
            return new PackageData[size];
        }
    };
}
