/*
 * Holds the red-dot state for one node across three channels, function, social and marketing, each
 * with an on value, an id, a strength flag and a new flag. It also keeps string start, end and
 * disappearance times with their type strings, a next-request time as a long, and param, value and
 * defaultShow strings. The fields are plain getter and setter state; the class adds a readable
 * toString and Parcelable support. writeToParcel and the Parcel constructor must list the same
 * types in the same order, field for field.
 */
package org.velreren.video.module.message.exbean.reddot;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ReddotInfo implements Parcelable {
    /**
     * Whether the function channel is on; its id, strength flag and new flag sit beside it, and
     * the social and marketing channels repeat the same set.
     */
    private boolean functionReddot;
    private long functionReddotId;
    private boolean functionStrength;
    /**
     * An int rather than a boolean, unlike the other two channels, and it is parcelled with
     * writeInt and readInt to match.
     */
    private int socialReddot;
    private long socialReddotId;
    private boolean socialStrength;
    private boolean marketingReddot;
    private long marketingReddotId;
    private boolean marketingStrength;

    /**
     * The four time-type and time fields and the disappear time are kept as raw strings; nothing
     * in this class parses them.
     */
    private String reddotStartTimeType;
    private String reddotStartTime;
    private String reddotEndTimeType;
    private String reddotEndTime;
    private String reddotDisappearTime;
    /**
     * A long, unlike the other time fields, and parcelled with writeLong and readLong.
     */
    private long nextReqTime;
    /**
     * param, value and defaultShow are stored, printed and parcelled but not interpreted here.
     */
    private String param;
    private String value;
    private String defaultShow;

    /**
     * The three new flags are parcelled last, after the string fields, not beside their channels.
     */
    private boolean socialReddotNew;
    private boolean functionReddotNew;
    private boolean marketingReddotNew;

    /**
     * Leaves every flag false, every id, socialReddot and nextReqTime zero, and every string null.
     */
    public ReddotInfo() {
    }

    public void setMarketingReddot(boolean marketingReddot) {
        this.marketingReddot = marketingReddot;
    }

    public void setMarketingReddotId(long marketingReddotId) {
        this.marketingReddotId = marketingReddotId;
    }

    public void setMarketingReddotNew(boolean marketingReddotNew) {
        this.marketingReddotNew = marketingReddotNew;
    }

    public void setMarketingStrength(boolean marketingStrength) {
        this.marketingStrength = marketingStrength;
    }

    public void setNextReqTime(long nextReqTime) {
        this.nextReqTime = nextReqTime;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setReddotDisappearTime(String reddotDisappearTime) {
        this.reddotDisappearTime = reddotDisappearTime;
    }

    public void setReddotEndTime(String reddotEndTime) {
        this.reddotEndTime = reddotEndTime;
    }

    public void setReddotEndTimeType(String reddotEndTimeType) {
        this.reddotEndTimeType = reddotEndTimeType;
    }

    public void setReddotStartTime(String reddotStartTime) {
        this.reddotStartTime = reddotStartTime;
    }

    public void setReddotStartTimeType(String reddotStartTimeType) {
        this.reddotStartTimeType = reddotStartTimeType;
    }

    public void setSocialReddot(int socialReddot) {
        this.socialReddot = socialReddot;
    }

    public void setSocialReddotId(long socialReddotId) {
        this.socialReddotId = socialReddotId;
    }

    public void setSocialReddotNew(boolean socialReddotNew) {
        this.socialReddotNew = socialReddotNew;
    }

    public void setSocialStrength(boolean socialStrength) {
        this.socialStrength = socialStrength;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultShow() {
        return defaultShow;
    }

    public boolean isFunctionReddot() {
        return functionReddot;
    }

    public long getFunctionReddotId() {
        return functionReddotId;
    }

    public boolean isFunctionStrength() {
        return functionStrength;
    }

    public boolean isMarketingReddot() {
        return marketingReddot;
    }

    public long getMarketingReddotId() {
        return marketingReddotId;
    }

    public boolean isMarketingStrength() {
        return marketingStrength;
    }

    public long getNextReqTime() {
        return nextReqTime;
    }

    public String getParam() {
        return param;
    }

    public String getReddotDisappearTime() {
        return reddotDisappearTime;
    }

    public String getReddotEndTime() {
        return reddotEndTime;
    }

    public String getReddotEndTimeType() {
        return reddotEndTimeType;
    }

    public String getReddotStartTime() {
        return reddotStartTime;
    }

    public String getReddotStartTimeType() {
        return reddotStartTimeType;
    }

    public int getSocialReddot() {
        return socialReddot;
    }

    public long getSocialReddotId() {
        return socialReddotId;
    }

    public boolean isSocialStrength() {
        return socialStrength;
    }

    public String getValue() {
        return value;
    }

    public boolean isFunctionReddotNew() {
        return functionReddotNew;
    }

    public boolean isMarketingReddotNew() {
        return marketingReddotNew;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists fields in a different order from the parcel layout, prints nextReqTime under the
        // name next_req_time, and shows null strings as the text null.
        return "{param=" + param +
                "," + "value=" + value +
                "," + "defaultShow=" + defaultShow +
                "," + "functionReddot=" + functionReddot +
                "," + "functionReddotId=" + functionReddotId +
                "," + "functionStrength=" + functionStrength +
                "," + "isFunctionReddotNew=" + functionReddotNew +
                "," + "socialReddot=" + socialReddot +
                "," + "socialReddotId=" + socialReddotId +
                "," + "socialStrength=" + socialStrength +
                "," + "isSocialReddotNew=" + socialReddotNew +
                "," + "marketingReddot=" + marketingReddot +
                "," + "marketingReddotId=" + marketingReddotId +
                "," + "marketingStrength=" + marketingStrength +
                "," + "isMarketingReddotNew=" + marketingReddotNew +
                "," + "reddotStartTimeType=" + reddotStartTimeType +
                "," + "reddotStartTime=" + reddotStartTime +
                "," + "reddotEndTimeType=" + reddotEndTimeType +
                "," + "reddotEndTime=" + reddotEndTime +
                "," + "reddotDisappearTime=" + reddotDisappearTime +
                "," + "next_req_time=" + nextReqTime +
                "}";
    }

    public boolean isSocialReddotNew() {
        return socialReddotNew;
    }

    public void setDefaultShow(String defaultShow) {
        this.defaultShow = defaultShow;
    }

    public void setFunctionReddot(boolean functionReddot) {
        this.functionReddot = functionReddot;
    }

    public void setFunctionReddotId(long functionReddotId) {
        this.functionReddotId = functionReddotId;
    }

    public void setFunctionReddotNew(boolean functionReddotNew) {
        this.functionReddotNew = functionReddotNew;
    }

    public void setFunctionStrength(boolean functionStrength) {
        this.functionStrength = functionStrength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. The Parcel constructor reads the same
        // types in the same sequence, and a mismatch would shift every later field so that it
        // reads the wrong bytes. Each boolean goes out as one byte, 1 or 0.
        dest.writeByte(this.functionReddot ? (byte) 1 : (byte) 0);
        dest.writeLong(this.functionReddotId);
        dest.writeByte(this.functionStrength ? (byte) 1 : (byte) 0);
        // The only int in the layout; every other number here is a long.
        dest.writeInt(this.socialReddot);
        dest.writeLong(this.socialReddotId);
        dest.writeByte(this.socialStrength ? (byte) 1 : (byte) 0);
        dest.writeByte(this.marketingReddot ? (byte) 1 : (byte) 0);
        dest.writeLong(this.marketingReddotId);
        dest.writeByte(this.marketingStrength ? (byte) 1 : (byte) 0);
        // Any of these strings may be null, and writeString with readString keeps a null as null.
        dest.writeString(this.reddotStartTimeType);
        dest.writeString(this.reddotStartTime);
        dest.writeString(this.reddotEndTimeType);
        dest.writeString(this.reddotEndTime);
        dest.writeString(this.reddotDisappearTime);
        dest.writeLong(this.nextReqTime);
        dest.writeString(this.param);
        dest.writeString(this.value);
        dest.writeString(this.defaultShow);
        // The new flags follow defaultShow. A new field must be added at the same position here
        // and in the Parcel constructor.
        dest.writeByte(this.functionReddotNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.socialReddotNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.marketingReddotNew ? (byte) 1 : (byte) 0);
    }

    public ReddotInfo(Parcel in) {
        // Any nonzero byte reads as true, matching the 1 or 0 written above.
        this.functionReddot = in.readByte() != 0;
        this.functionReddotId = in.readLong();
        this.functionStrength = in.readByte() != 0;
        // readInt matches the writeInt used for socialReddot, keeping the next long aligned.
        this.socialReddot = in.readInt();
        this.socialReddotId = in.readLong();
        this.socialStrength = in.readByte() != 0;
        this.marketingReddot = in.readByte() != 0;
        this.marketingReddotId = in.readLong();
        this.marketingStrength = in.readByte() != 0;
        this.reddotStartTimeType = in.readString();
        this.reddotStartTime = in.readString();
        this.reddotEndTimeType = in.readString();
        this.reddotEndTime = in.readString();
        this.reddotDisappearTime = in.readString();
        this.nextReqTime = in.readLong();
        this.param = in.readString();
        this.value = in.readString();
        this.defaultShow = in.readString();
        // The last three reads match the last three writes, the function, social and marketing new
        // flags in that order.
        this.functionReddotNew = in.readByte() != 0;
        this.socialReddotNew = in.readByte() != 0;
        this.marketingReddotNew = in.readByte() != 0;
    }

    /**
     * createFromParcel rebuilds through the Parcel constructor, and newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<ReddotInfo> CREATOR = new Parcelable.Creator<ReddotInfo>() {
        public ReddotInfo createFromParcel(Parcel source) {
            return new ReddotInfo(source);
        }

        public ReddotInfo[] newArray(int size) {
            return new ReddotInfo[size];
        }
    };
}
