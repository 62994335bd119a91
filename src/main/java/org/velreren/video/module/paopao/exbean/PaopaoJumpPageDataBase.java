/*
 * Adds a page title and URL to PaopaoTranferDataBase and parcels them after the inherited extras
 * bundle. The setters return this so calls can chain, as in setPageTitle(t).setPageUrl(u).
 * PaoPaoExBean uses this class's loader when it reads its data field.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class PaopaoJumpPageDataBase extends PaopaoTranferDataBase implements Parcelable {
    private String pageTitle;
    private String pageUrl;

    public PaopaoJumpPageDataBase() {
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public PaopaoJumpPageDataBase setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
        return this;
    }

    public PaopaoJumpPageDataBase setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The URL is written before the title, the reverse of declaration order. The Parcel
        // constructor reads in this same order, so swapping only one side would exchange the two
        // values.
        dest.writeString(this.pageUrl);
        dest.writeString(this.pageTitle);
    }

    protected PaopaoJumpPageDataBase(Parcel in) {
        // Reads the extras bundle first, consuming what super.writeToParcel wrote.
        super(in);
        this.pageUrl = in.readString();
        this.pageTitle = in.readString();
    }

    public static final Creator<PaopaoJumpPageDataBase> CREATOR = new Creator<PaopaoJumpPageDataBase>() {
        @Override
        public PaopaoJumpPageDataBase createFromParcel(Parcel source) {
            return new PaopaoJumpPageDataBase(source);
        }

        @Override
        public PaopaoJumpPageDataBase[] newArray(int size) {
            return new PaopaoJumpPageDataBase[size];
        }
    };
}
