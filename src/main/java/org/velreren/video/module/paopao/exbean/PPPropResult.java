/*
 * Holds the outcome of a prop-send request (a status code string, the PPSendPropEntity involved
 * and a message) and carries it across Parcel boundaries. isSuccess is the only logic.
 * writeToParcel and the Parcel constructor must keep code, prop and message in the same order.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PPPropResult implements Parcelable {
    /**
     * Only this code makes isSuccess return true; the other three codes are not compared anywhere
     * in this class.
     */
    public static final String SUCCESS_CODE = "A00000";
    public static final String W00004_CODE = "W00004";
    public static final String A00004_CODE = "A00004";
    public static final String W00005_CODE = "W00005";

    private String code;
    private PPSendPropEntity prop;
    private String message;

    public PPPropResult(String code, PPSendPropEntity prop, String message) {
        this.code = code;
        this.prop = prop;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public PPSendPropEntity getProp() {
        return prop;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // A null or empty code yields false before equals runs, so a result built with a null code
        // counts as a failure rather than throwing. The check is case-sensitive, so "a00000" also
        // fails.
        return !TextUtils.isEmpty(code) && code.equals(SUCCESS_CODE);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setProp(PPSendPropEntity prop) {
        this.prop = prop;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeParcelable(this.prop, flags);
        dest.writeString(this.message);
    }

    protected PPPropResult(Parcel in) {
        this.code = in.readString();
        // The entity's class loader is passed so the nested object can be rebuilt through its
        // CREATOR. A null prop written above reads back as null.
        this.prop = in.readParcelable(PPSendPropEntity.class.getClassLoader());
        this.message = in.readString();
    }

    public static final Creator<PPPropResult> CREATOR = new Creator<PPPropResult>() {
        @Override
        public PPPropResult createFromParcel(Parcel source) {
            return new PPPropResult(source);
        }

        @Override
        public PPPropResult[] newArray(int size) {
            return new PPPropResult[size];
        }
    };
}
