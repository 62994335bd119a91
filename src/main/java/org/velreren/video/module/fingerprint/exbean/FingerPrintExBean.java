/*
 * Parcelable request bean for the fingerprint module that carries an action code plus a context
 * and callback. The constructor makes sure the action has module bits set. Parceling writes
 * nothing beyond what ModuleBean itself writes.
 */
package org.velreren.video.module.fingerprint.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class FingerPrintExBean extends ModuleBean implements Parcelable {
    public static final Creator<FingerPrintExBean> CREATOR = new Creator<FingerPrintExBean>() {
        @Override
        public FingerPrintExBean createFromParcel(Parcel source) {
            return new FingerPrintExBean(source);
        }

        @Override
        public FingerPrintExBean[] newArray(int size) {
            return new FingerPrintExBean[size];
        }
    };

    public Context context;
    public FingerPrintCallBack callBack;

    public FingerPrintExBean(int action) {
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            // Without module bits, 0x2c00000 is ORed in as the module id; for example, action 5
            // becomes 0x2c00005.
            mAction = action | 0x2c00000;
        }
    }

    // bits above the 0x3fffff action mask identify the module
    private boolean checkHasModule(int action) {
        // The check is > 0, not != 0, so an action with the sign bit set gives a negative value
        // and counts as having no module.
        int mask = (~0x3fffff) & action;
        return mask > 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected FingerPrintExBean(Parcel in) {
        super(in);
    }
}
