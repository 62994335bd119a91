/*
 * Holds one snapshot of the device identifiers together with the SDK init code, a support flag, a
 * timestamp and a sign. It can be rebuilt from a Parcel or a JSONObject, and written back through
 * writeToParcel or toString as JSON, so it can cross processes and be stored. mergeFrom overlays
 * the non-empty fields of another snapshot. isSignChanged tells whether the stored sign no longer
 * matches the current build, app version and device-id library version.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.deviceid.DeviceIdManager;
import app.crypto.Md5Utils;
import app.device.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidInfo implements Parcelable {
    /**
     * -1 means no SDK result has been merged; mergeFrom copies only positive values over it.
     */
    public int sdkInitResult = -1;
    public boolean isSupport = false;
    public String oaid = "";
    public String vaid = "";
    public String aaid = "";
    /**
     * -1 means unset; mergeFrom copies only positive timestamps.
     */
    public long timeStamp = -1;
    public String sdkSign = "";

    public OaidInfo() {
    }


    /**
     * MD5 of fingerprint_versionName_versionCode_libraryVersion, using the OS release when the
     * fingerprint is empty. An OS update, an app upgrade or a library version change each yields a
     * different sign.
     */
    public static String generateSign(Context context) {
        String fingerprint = Build.FINGERPRINT;
        if (TextUtils.isEmpty(fingerprint)) {
            fingerprint = Build.VERSION.RELEASE;
        }
        String signSource = fingerprint + "_" + AppInfo.getVersionName(context) + "_" + AppInfo.getVersionCode(context)
                + "_" + DeviceIdManager.getVersion();
        return Md5Utils.md5Hex(signSource);
    }

    protected boolean hasAnyId() {
        return !TextUtils.isEmpty(this.oaid) || !TextUtils.isEmpty(this.vaid) || !TextUtils.isEmpty(this.aaid);
    }

    /**
     * The read order must match writeToParcel exactly. isSupport is stored as an int, and any
     * positive value reads as true.
     */
    public void readFromParcel(Parcel parcel) {
        sdkInitResult = parcel.readInt();
        isSupport = parcel.readInt() > 0;
        oaid = parcel.readString();
        vaid = parcel.readString();
        aaid = parcel.readString();
        timeStamp = parcel.readLong();
        sdkSign = parcel.readString();

    }

    public boolean isSignChanged(Context context) {
        return !TextUtils.equals(generateSign(context), sdkSign);
    }

    /**
     * Returns null for a null argument, otherwise this. Empty strings and non-positive numbers in
     * other never overwrite existing values, so a partial result cannot erase an earlier id. For
     * example, this.oaid "x" merged with other.oaid "" stays "x".
     */
    protected OaidInfo mergeFrom(@Nullable OaidInfo other) {
        if (other == null) {
            return null;
        }
        try {
            if (!TextUtils.isEmpty(other.oaid)) {
                this.oaid = other.oaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(other.vaid)) {
                this.vaid = other.vaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(other.aaid)) {
                this.aaid = other.aaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (other.sdkInitResult > 0) {
                this.sdkInitResult = other.sdkInitResult;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // isSupport is recomputed from the merged oaid rather than copied, so it is true exactly
        // when an oaid is present after the merge.
        this.isSupport = !TextUtils.isEmpty(this.oaid);

        try {
            if (!TextUtils.isEmpty(other.sdkSign)) {
                this.sdkSign = other.sdkSign;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (other.timeStamp > 0) {
                this.timeStamp = other.timeStamp;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return this;
    }

    @Override
    public String toString() {
        // Writes all seven fields under the same keys that the JSONObject constructor reads back.
        JSONObject jo = new JSONObject();
        try {
            jo.put("sdkInitResult", sdkInitResult);
            jo.put("isSupport", isSupport);
            jo.put("oaid", oaid);
            jo.put("vaid", vaid);
            jo.put("aaid", aaid);
            jo.put("timeStamp", timeStamp);
            jo.put("sdkSign", sdkSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sdkInitResult);
        dest.writeInt(this.isSupport ? 1 : 0);
        dest.writeString(this.oaid);
        dest.writeString(this.vaid);
        dest.writeString(this.aaid);
        dest.writeLong(this.timeStamp);
        dest.writeString(this.sdkSign);

    }

    public OaidInfo(Parcel parcel) {
        this.readFromParcel(parcel);
    }

    /**
     * Missing keys fall back to 0, false or an empty string, except timeStamp, which falls back to
     * -1. An absent sdkInitResult therefore reads 0, not the field default -1.
     */
    public OaidInfo(JSONObject jo) {
        this.sdkInitResult = jo.optInt("sdkInitResult");
        this.isSupport = jo.optBoolean("isSupport");
        this.oaid = jo.optString("oaid");
        this.vaid = jo.optString("vaid");
        this.aaid = jo.optString("aaid");
        this.timeStamp = jo.optLong("timeStamp", -1l);
        this.sdkSign = jo.optString("sdkSign", "");
    }

    public static final Parcelable.Creator<OaidInfo> CREATOR = new Parcelable.Creator<OaidInfo>() {
        @Override
        public OaidInfo createFromParcel(Parcel source) {
            return new OaidInfo(source);
        }

        @Override
        public OaidInfo[] newArray(int size) {
            return new OaidInfo[size];
        }
    };
}
