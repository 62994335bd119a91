/*
 * Parcelable description of one video pager item: title, url, description, index, total, position,
 * page size, selected index and aspect ratio. It is built through the six-argument constructor or
 * the nested Builder. It is flattened by writing its nine fields to a Parcel and rebuilt by
 * reading them back in the same order in the protected Parcel constructor. String getters turn
 * null into an empty string.
 */
package org.velreren.video.dsplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPagerInfo implements Parcelable {

    private String title;

    private String url;

    private int index;

    private int total;

    private int position;

    /**
     * Default when neither a setter nor the Builder supplies a value; the Builder uses the same
     * default.
     */
    private int pageSize = 86;

    /**
     * Stays -1 until a selection is set.
     */
    private int selectedIndex = -1;

    /**
     * 9f / 16f evaluates to 0.5625.
     */
    private float aspectRatio = 9f / 16f;

    private String description;

    /**
     * pageSize, selectedIndex and aspectRatio are not parameters and keep their field defaults;
     * build() sets them afterwards.
     */
    public VideoPagerInfo(String title, String url, String description, int index, int total, int position) {
        this.title = title;
        this.url = url;
        this.index = index;
        this.total = total;
        this.position = position;
        this.description = description;
    }

    /**
     * A null url is returned as an empty string, so callers need no null check; the stored field
     * itself may still be null.
     */
    public String getUrl() {
        return url == null ? "" : url;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public int getPosition() {
        return position;
    }

    public int getTotal() {
        return total;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public int getIndex() {
        return index;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<VideoPagerInfo> CREATOR = new Creator<VideoPagerInfo>() {
        @Override
        public VideoPagerInfo createFromParcel(Parcel in) {
            return new VideoPagerInfo(in);
        }

        @Override
        public VideoPagerInfo[] newArray(int size) {
            return new VideoPagerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(index);
        dest.writeInt(total);
        dest.writeInt(position);
        dest.writeInt(pageSize);
        dest.writeInt(selectedIndex);
        dest.writeString(description);
        dest.writeFloat(aspectRatio);
    }

    /**
     * Reads are positional: swapping any two lines would put, for example, total into index or the
     * description into url.
     */
    protected VideoPagerInfo(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.index = in.readInt();
        this.total = in.readInt();
        this.position = in.readInt();
        this.pageSize = in.readInt();
        this.selectedIndex = in.readInt();
        this.description = in.readString();
        this.aspectRatio = in.readFloat();
    }

    /**
     * Defaults for selectedIndex, pageSize and aspectRatio mirror the outer class, so unset fields
     * end up the same either way.
     */
    public final static class Builder {

        private String title;

        private String url;

        private int index;

        private int total;

        private int position;

        private int selectedIndex = -1;

        private int pageSize = 86;

        private float aspectRatio = 9f / 16f;

        private String description;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setTotal(int total) {
            this.total = total;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The six constructor fields go in first and the remaining three are applied through
         * setters, so every Builder value reaches the result.
         */
        public VideoPagerInfo build() {
            VideoPagerInfo videoPagerInfo = new VideoPagerInfo(title, url, description, index, total, position);
            videoPagerInfo.setSelectedIndex(selectedIndex);
            videoPagerInfo.setAspectRatio(aspectRatio);
            videoPagerInfo.setPageSize(pageSize);
            return videoPagerInfo;
        }
    }
}
