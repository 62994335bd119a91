package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An async result: the caller's callback id, the value, and "module.method" for logs.
 */
class IPCCallbackResult extends ParcelBlobCodec implements Parcelable {
    private final int id;
    private final Object value;
    private final String key;

    IPCCallbackResult(int id, Object value, String key) {
        this.id = id;
        this.value = value;
        this.key = key;
    }

    private IPCCallbackResult(Parcel source) {
        id = source.readInt();
        key = source.readString();
        value = readPayload(source);
    }

    int getId() {
        return id;
    }

    Object getValue() {
        return value;
    }

    String getKey() {
        return key;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(key);
        writePayload(dest, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IPCCallbackResult> CREATOR = new Creator<IPCCallbackResult>() {
        @Override
        public IPCCallbackResult createFromParcel(Parcel source) {
            return new IPCCallbackResult(source);
        }

        @Override
        public IPCCallbackResult[] newArray(int size) {
            return new IPCCallbackResult[size];
        }
    };
}
