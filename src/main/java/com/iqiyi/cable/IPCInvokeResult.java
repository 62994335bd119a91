package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The return value of a remote call.
 */
class IPCInvokeResult extends ParcelBlobCodec implements Parcelable {
    private final Object value;

    private IPCInvokeResult(Object value) {
        this.value = value;
    }

    static IPCInvokeResult of(Object value) {
        return new IPCInvokeResult(value);
    }

    Object getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writePayload(dest, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IPCInvokeResult> CREATOR = new Creator<IPCInvokeResult>() {
        @Override
        public IPCInvokeResult createFromParcel(Parcel source) {
            IPCInvokeResult reader = new IPCInvokeResult(null);
            return new IPCInvokeResult(reader.readPayload(source));
        }

        @Override
        public IPCInvokeResult[] newArray(int size) {
            return new IPCInvokeResult[size];
        }
    };
}
