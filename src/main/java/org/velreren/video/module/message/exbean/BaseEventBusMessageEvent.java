package org.velreren.video.module.message.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the events posted through the message dispatch module; the event's class is what
 * subscribers match. An event that crosses processes has a CREATOR and writes its fields after
 * this one's.
 */
public abstract class BaseEventBusMessageEvent<T extends BaseEventBusMessageEvent<T>> implements Parcelable {

    public BaseEventBusMessageEvent() {
    }

    protected BaseEventBusMessageEvent(Parcel in) {
    }

    /**
     * Clears the event's data so that a reused instance carries nothing over.
     */
    public void reset() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
