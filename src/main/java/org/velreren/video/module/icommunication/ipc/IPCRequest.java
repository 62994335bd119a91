package org.velreren.video.module.icommunication.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A module call sent to another process: the module's name and the parcelable exbean.
 */
public class IPCRequest implements Parcelable {

    public final String module;
    public final Parcelable bean;

    public IPCRequest(String module, Parcelable bean) {
        this.module = module;
        this.bean = bean;
    }

    protected IPCRequest(Parcel in) {
        module = in.readString();
        bean = in.readParcelable(IPCRequest.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(module);
        dest.writeParcelable(bean, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IPCRequest> CREATOR = new Creator<IPCRequest>() {
        @Override
        public IPCRequest createFromParcel(Parcel source) {
            return new IPCRequest(source);
        }

        @Override
        public IPCRequest[] newArray(int size) {
            return new IPCRequest[size];
        }
    };
}
