package org.velreren.video.module.icommunication.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A module's answer sent back from another process: a parcelable value or a serializable
 * one; isParcelable tells which of the two it carries. Any other value travels as null.
 */
public class IPCResponse implements Parcelable {

    private final boolean mParcelable;
    private final Parcelable mParcelableData;
    private final Serializable mSerializableData;

    public IPCResponse(Object data) {
        mParcelable = data instanceof Parcelable;
        mParcelableData = mParcelable ? (Parcelable) data : null;
        mSerializableData = !mParcelable && data instanceof Serializable ? (Serializable) data : null;
    }

    protected IPCResponse(Parcel in) {
        mParcelable = in.readInt() != 0;
        if (mParcelable) {
            mParcelableData = in.readParcelable(IPCResponse.class.getClassLoader());
            mSerializableData = null;
        } else {
            mParcelableData = null;
            mSerializableData = in.readSerializable();
        }
    }

    public Parcelable getParcelableData() {
        return mParcelableData;
    }

    public Serializable getSerializableData() {
        return mSerializableData;
    }

    public boolean isParcelable() {
        return mParcelable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mParcelable ? 1 : 0);
        if (mParcelable) {
            dest.writeParcelable(mParcelableData, flags);
        } else {
            dest.writeSerializable(mSerializableData);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IPCResponse> CREATOR = new Creator<IPCResponse>() {
        @Override
        public IPCResponse createFromParcel(Parcel source) {
            return new IPCResponse(source);
        }

        @Override
        public IPCResponse[] newArray(int size) {
            return new IPCResponse[size];
        }
    };
}
