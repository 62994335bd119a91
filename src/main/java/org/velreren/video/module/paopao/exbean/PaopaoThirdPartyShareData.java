/*
 * Reports the result of sharing to an outside platform: which Platform was used, the shared URL, a
 * result code and an error message, on top of the extras bundle from PaopaoTranferDataBase. Only
 * setShareUrl returns this for chaining; the other setters return nothing.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Parcel;

/**
 * Parcelling writes the inherited extras bundle, then platform, shareUrl, resultCode and
 * errorMessage. The inherited data field is not parcelled.
 */
public class PaopaoThirdPartyShareData extends PaopaoTranferDataBase {

    public PaopaoThirdPartyShareData() {
    }

    /**
     * resultCode is a plain int, and setResultCode accepts any value, not just these constants.
     */
    public static final int RESULT_CANCELLED = -2;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_CODE_3 = 3;
    public static final int RESULT_CODE_5 = 5;

    /**
     * Parcelled by ordinal, so inserting, removing or reordering constants changes how existing
     * parcels decode. For example, QQ is written as 2 and reads back as whatever constant sits at
     * index 2.
     */
    public enum Platform {
        WE_CHAT,
        WE_CHAT_PYQ,
        QQ,
        QQ_ZONE,
        WB,
        ZFB,
        FB,
        LINE,
        PAOPAO,
        LINK
    }

    private Platform platform;
    private String shareUrl;
    private int resultCode;
    private String errorMessage;

    public String getShareUrl() {
        return shareUrl;
    }

    public Platform getPlatform() {
        return platform;
    }

    public int getResultCode() {
        return resultCode;
    }

    public PaopaoThirdPartyShareData setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in the same order after super(in).
        super.writeToParcel(dest, flags);
        // Null is encoded as -1 because ordinals start at 0.
        dest.writeInt(this.platform == null ? -1 : this.platform.ordinal());
        dest.writeString(this.shareUrl);
        dest.writeInt(this.resultCode);
        dest.writeString(this.errorMessage);
    }

    protected PaopaoThirdPartyShareData(Parcel in) {
        super(in);
        int platformIndex = in.readInt();
        // Any value other than -1 outside 0 to 9 makes the values() lookup throw
        // ArrayIndexOutOfBoundsException.
        this.platform = platformIndex == -1 ? null : Platform.values()[platformIndex];
        this.shareUrl = in.readString();
        this.resultCode = in.readInt();
        this.errorMessage = in.readString();
    }

    public static final Creator<PaopaoThirdPartyShareData> CREATOR = new Creator<PaopaoThirdPartyShareData>() {
        @Override
        public PaopaoThirdPartyShareData createFromParcel(Parcel source) {
            return new PaopaoThirdPartyShareData(source);
        }

        @Override
        public PaopaoThirdPartyShareData[] newArray(int size) {
            return new PaopaoThirdPartyShareData[size];
        }
    };
}
