/*
 * Carries a request for the paopao module as a ModuleBean: an action code normalised in the
 * constructor, plus source ids, text, an Intent, a login flag, an extras Bundle and an arbitrary
 * data object. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, after the ModuleBean part that the super calls handle.
 */
package org.velreren.video.module.paopao.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.ModuleBean;

public class PaoPaoExBean extends ModuleBean implements Parcelable {
    public Context context;
    public int sourceType;
    public int sourceId;
    public String title;
    public String content;
    public Intent intent;
    public boolean needLogin;
    public Bundle extras;
    public Object data;

    /**
     * checkHasModule decides whether the caller already set high bits. Action 5 has none, so
     * mAction becomes 5 | 0x3000000 = 0x3000005. Action 0x30000001 from PaopaoConstants already
     * has bits above 0x3fffff and is kept as is.
     */
    public PaoPaoExBean(int action) {
        if (checkHasModule(action)) {
            this.mAction = action;
        } else {
            // no module bits set: tag the action with the paopao module id
            this.mAction = action | 0x3000000;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first, because the Parcel constructor calls super(in) before it reads the
        // fields below.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.sourceType);
        dest.writeInt(this.sourceId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeParcelable(this.intent, flags);
        dest.writeByte(needLogin ? (byte) 1 : (byte) 0);
        dest.writeBundle(this.extras);
        // data is written only when it is Parcelable. Any other object goes as null, and context is
        // never written. Both are therefore null after unparcelling.
        if (data instanceof Parcelable) {
            dest.writeParcelable((Parcelable) data, flags);
        } else {
            dest.writeParcelable(null, flags);
        }
    }

    public PaoPaoExBean() {
    }

    protected PaoPaoExBean(Parcel in) {
        super(in);
        this.sourceType = in.readInt();
        this.sourceId = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.intent = in.readParcelable(Intent.class.getClassLoader());
        this.needLogin = in.readByte() != 0;
        this.extras = in.readBundle(PaoPaoExBean.class.getClassLoader());
        try {
            // The loader of PaopaoJumpPageDataBase is used to rebuild the data object. If reading
            // fails, the exception is logged in debug builds only and data stays null. Because
            // data is the last value written, no later field is affected.
            data = in.readParcelable(PaopaoJumpPageDataBase.class.getClassLoader());
        } catch (BadParcelableException e) {
            if (DebugLog.isDebug())
                DebugLog.e("PaoPaoExBean", e.getMessage());
        } catch (SecurityException e) {
            if (DebugLog.isDebug())
                DebugLog.e("PaoPaoExBean", e.getMessage());
        }
    }

    private boolean checkHasModule(int action) {
        // Masks off bits 0 to 21 (0x3fffff) and tests what remains. A negative action such as
        // 0xf0000001 masks to a negative number, so it fails the > 0 test and also gets 0x3000000
        // ORed in.
        return (action & ~0x3fffff) > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaoPaoExBean> CREATOR = new Creator<PaoPaoExBean>() {
        @Override
        public PaoPaoExBean createFromParcel(Parcel source) {
            return new PaoPaoExBean(source);
        }

        @Override
        public PaoPaoExBean[] newArray(int size) {
            return new PaoPaoExBean[size];
        }
    };
}
