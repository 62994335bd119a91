/*
 * Base for paopao data objects, holding an extras Bundle and an untyped data object. Only the
 * bundle is parcelled. Subclasses call super.writeToParcel and super(in) first, then append their
 * own fields.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PaopaoTranferDataBase implements Parcelable {
    private Bundle extras;
    private Object data;

    public PaopaoTranferDataBase() {
    }

    /**
     * The bundle is created lazily, so callers can put values without a null check. A bundle that
     * was never requested stays null and is written as null.
     */
    public Bundle getExtras() {
        if (extras == null)
            extras = new Bundle();
        return extras;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // data is not written, so it is null on any instance rebuilt from a parcel.
        dest.writeBundle(this.extras);
    }

    protected PaopaoTranferDataBase(Parcel in) {
        // Passing this class's loader lets Parcelable values stored in the bundle be rebuilt with
        // it.
        this.extras = in.readBundle(PaopaoTranferDataBase.class.getClassLoader());
    }

    public static final Creator<PaopaoTranferDataBase> CREATOR = new Creator<PaopaoTranferDataBase>() {
        @Override
        public PaopaoTranferDataBase createFromParcel(Parcel source) {
            return new PaopaoTranferDataBase(source);
        }

        @Override
        public PaopaoTranferDataBase[] newArray(int size) {
            return new PaopaoTranferDataBase[size];
        }
    };
}
