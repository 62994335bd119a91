/*
 * Carries red-dot display state as a show flag and a count. Count starts at -1 rather than 0, and
 * reset restores that -1, so an untouched or reset event differs from one given a count of zero.
 * The parcel holds base state, then the flag as one byte, then the count, and the Parcel
 * constructor reads in that order.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * 红点显示状态 Event
 */
public class ReddotMessageEvent extends BaseEventBusMessageEvent<ReddotMessageEvent> implements Parcelable {

    protected boolean showRedDot;
    /**
     * Starts at -1, the same value reset writes back.
     */
    protected int count = -1;

    public int getCount() {
        return count;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public ReddotMessageEvent setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
        return this;
    }

    public ReddotMessageEvent setCount(int count) {
        this.count = count;
        return this;
    }

    @Override
    public void reset() {
        showRedDot = false;
        count = -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stored as one byte, 1 for true and 0 for false; on reading, any nonzero byte becomes
        // true.
        dest.writeByte(this.showRedDot ? (byte) 1 : (byte) 0);
        dest.writeInt(this.count);
    }

    public ReddotMessageEvent() {
    }

    public ReddotMessageEvent(Parcel in) {
        super(in);
        this.showRedDot = in.readByte() != 0;
        this.count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReddotMessageEvent> CREATOR = new Parcelable.Creator<ReddotMessageEvent>() {
        @Override
        public ReddotMessageEvent createFromParcel(Parcel source) {
            return new ReddotMessageEvent(source);
        }

        @Override
        public ReddotMessageEvent[] newArray(int size) {
            return new ReddotMessageEvent[size];
        }
    };
}
