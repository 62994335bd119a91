package org.velreren.basecard.v3.data.event;

import android.os.Parcel;
import android.os.Parcelable;

/** A card's click event, passed between pages in a Parcel. */
public class Event implements Parcelable {

    public Event() {
    }

    protected Event(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
