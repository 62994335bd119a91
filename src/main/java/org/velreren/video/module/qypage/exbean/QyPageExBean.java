/*
 * Carries an action code, a Context and a Bundle, and can be passed as a Parcelable. The
 * constructor makes sure the action has bits set above the low 22 bits, adding 0x5800000 when it
 * has none. writeToParcel writes the superclass fields first and the bundle last, and the Parcel
 * constructor reads them back in that same order. The context is never written to the parcel.
 */
package org.velreren.video.module.qypage.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class QyPageExBean extends ModuleBean implements Parcelable {

    public Context context;
    public Bundle bundle;

    public QyPageExBean(int action) {
        // Example: action 5 has nothing above the low 22 bits, so mAction becomes 5 | 0x5800000,
        // while an action that already has higher bits is kept as given.
        if (checkHasModule(action)) {
            this.mAction = action;
        } else {
            this.mAction = action | 0x5800000;
        }
    }

    /**
     * Return true if the given value's module bit is non-zero.
     */
    private boolean checkHasModule(int action) {
        // Masks away the low 22 bits; an action with the sign bit set gives a negative result here
        // and so counts as having none.
        int ignoreModuleBit = ~0x3fffff;
        if ((action & ignoreModuleBit) > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(bundle);
    }

    protected QyPageExBean(Parcel in) {
        super(in);
        // Passes this class's loader so the Parcelable values inside the bundle can be rebuilt.
        bundle = in.readBundle(QyPageExBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<QyPageExBean> CREATOR = new Parcelable.Creator<QyPageExBean>() {
        @Override
        public QyPageExBean createFromParcel(Parcel in) {
            return new QyPageExBean(in);
        }

        @Override
        public QyPageExBean[] newArray(int size) {
            return new QyPageExBean[size];
        }
    };
}
