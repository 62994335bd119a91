/*
 * Carries a single video URL as an event, with a setter that returns the same instance. The URL is
 * written after the base's parcel state and read back in that order, and reset clears it to null.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

public class VerticalVideoMessageEvent extends BaseEventBusMessageEvent<VerticalVideoMessageEvent> implements Parcelable {
    protected String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public VerticalVideoMessageEvent setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    @Override
    public void reset() {
        videoUrl = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeString accepts null and readString returns it as null, so an unset URL survives the
        // round trip.
        dest.writeString(this.videoUrl);
    }

    public VerticalVideoMessageEvent() {
    }

    public VerticalVideoMessageEvent(Parcel in) {
        super(in);
        this.videoUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VerticalVideoMessageEvent> CREATOR = new Parcelable.Creator<VerticalVideoMessageEvent>() {
        @Override
        public VerticalVideoMessageEvent createFromParcel(Parcel source) {
            return new VerticalVideoMessageEvent(source);
        }

        @Override
        public VerticalVideoMessageEvent[] newArray(int size) {
            return new VerticalVideoMessageEvent[size];
        }
    };
}
